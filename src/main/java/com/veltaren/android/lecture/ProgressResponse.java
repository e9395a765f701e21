/*
 * A value holder for an asset's playback position, its total, and whether to report it.
 */
package com.veltaren.android.lecture;

public class ProgressResponse {
    final boolean sendToServer;
    final int position;
    final int total;

    public ProgressResponse(boolean sendToServer, int position, int total) {
        this.sendToServer = sendToServer;
        this.position = position;
        this.total = total;
    }
}
