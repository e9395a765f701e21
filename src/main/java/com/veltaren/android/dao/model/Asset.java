/*
 * Lecture content filled by Gson; it is Serializable so a Lecture holding it can go into a Bundle.
 */
package com.veltaren.android.dao.model;

import java.io.Serializable;

public class Asset implements Serializable {
    private String assetType;
    private String articleBodyHTML;

    public String getAssetType() {
        return assetType;
    }

    public String getArticleBodyHTML() {
        return articleBodyHTML;
    }
}
