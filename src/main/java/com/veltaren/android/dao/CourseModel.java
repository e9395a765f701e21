/*
 * Keeps the user's courses offline in SQLite as Gson JSON. The my_courses table holds the course
 * list keyed by position, and course_details holds one full course per id. The list setter
 * rewrites the whole table and the reader returns rows in position order, so the stored order is
 * the order last given.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.veltaren.android.dao.model.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseModel extends SQLiteOpenHelper {

    private final Gson gson = new Gson();

    public CourseModel(Context context) {
        super(context, "courses.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE my_courses (position INTEGER PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE course_details (id INTEGER PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Course> getMyCourses() {
        List<Course> courses = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM my_courses ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                courses.add(gson.fromJson(cursor.getString(0), Course.class));
            }
        }
        return courses;
    }

    public void setMyCourses(List<Course> courses) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing first drops courses missing from the new list; an empty list leaves the table
        // empty.
        db.execSQL("DELETE FROM my_courses");
        for (int i = 0; i < courses.size(); i++) {
            db.execSQL("INSERT INTO my_courses (position, json) VALUES (?, ?)", new Object[]{i, gson.toJson(courses.get(i))});
        }
    }

    public void setCourseWithCurriculum(Course course) {
        // INSERT OR REPLACE lets a later save of the same course id overwrite the earlier row.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO course_details (id, json) VALUES (?, ?)",
                new Object[]{course.getId(), gson.toJson(course)});
    }
}
