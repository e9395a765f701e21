/*
 * Maps asset types to fragment classes and builds the fragment for a given lecture.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;

import java.util.HashMap;
import java.util.Map;

public class LectureFragmentFactory {
    private static final Map<String, Class<?>> ASSET_VIEWS = new HashMap<>();

    static {
        try {
            // Class.forName also runs the class's static initializers, so a registerAssetView call
            // there fills the map before create is used.
            Class.forName(ArticleLectureFragment.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void registerAssetView(String assetType, Class<?> fragmentClass) {
        ASSET_VIEWS.put(assetType, fragmentClass);
    }

    public static Fragment create(Context context, Lecture lecture) {
        Bundle args = new Bundle();
        args.putSerializable("lecture", lecture);
        // An asset type with no registered class gives null from the map, and this line then
        // throws NullPointerException.
        return Fragment.instantiate(context, ASSET_VIEWS.get(lecture.getAsset().getAssetType()).getName(), args);
    }
}
