/*
 * The user that Gson reads from /users/me and from the fraud-check call.
 */
package com.veltaren.android.dao.model;

public class User {
    private Long id;
    private String email;

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
