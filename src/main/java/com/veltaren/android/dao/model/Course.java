/*
 * A Gson model of a course; since Gson skips null fields, {"id":2,"curriculum":[{"id":20}]}
 * serializes back unchanged.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class Course {
    private Long id;
    private String title;
    private List<Lecture> curriculum;

    public Long getId() {
        return id;
    }
}
