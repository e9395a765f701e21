/*
 * The body of /users/me/courses. Gson leaves pagination null when the answer has no pagination
 * object, and leaves total at 0 when that object lacks it.
 */
package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest {
    private List<Course> courses;
    private Pagination pagination;

    public List<Course> getCourses() {
        return courses;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
