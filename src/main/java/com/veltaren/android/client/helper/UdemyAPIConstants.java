/*
 * Holds the bearer token that the launcher, the tests and the API interceptor share.
 */
package com.veltaren.android.client.helper;

public class UdemyAPIConstants {
    public static String bearerToken;
}
