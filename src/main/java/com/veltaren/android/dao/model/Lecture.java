/*
 * A lecture parsed by Gson; it is Serializable, with its Asset, so LectureFragmentFactory can put
 * it into fragment arguments.
 */
package com.veltaren.android.dao.model;

import java.io.Serializable;

public class Lecture implements Serializable {
    private Long id;
    private String title;
    private Asset asset;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Asset getAsset() {
        return asset;
    }
}
