/*
 * Reports the outcome of a course list update: whether it worked, whether it was the paged
 * prefetch, and the total count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean isPrefetched;
    public final int total;

    public MyCoursesUpdatedEvent(boolean success, boolean isPrefetched, int total) {
        this.success = success;
        this.isPrefetched = isPrefetched;
        this.total = total;
    }
}
