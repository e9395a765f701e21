/*
 * Declares the REST calls the app makes and builds one Retrofit client for them. Every call is
 * synchronous and goes to the endpoint in the api.url system property, which defaults to localhost
 * on port 8080. Each call carries an Authorization header built from the static bearer token.
 */
package com.veltaren.android.client;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {
        @GET("/users/me")
        User getMe();

        @POST("/users/me/uservoice-sso")
        String postUserVoiceSSO();

        @GET("/users/{id}/fraud-check")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * Uses the same path as getMyCourses; the page_size query limits the first page, as in
         * /users/me/courses?page_size=10.
         */
        @GET("/users/me/courses")
        MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

        @GET("/users/me/courses")
        MyCoursesRequest getMyCourses();

        @GET("/courses/{id}")
        Course getCourseDetails(@Path("id") Long courseId);

        @POST("/lectures/{id}/progress")
        Response markLectureComplete(@Path("id") Long lectureId, @Query("completed") boolean completed);
    }

    public static UdemyAPIClient createClient() {
        return new RestAdapter.Builder().setEndpoint(System.getProperty("api.url", "http://localhost:8080")).setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for each request, so a token changed after the client is built still takes
                // effect.
                request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
            }
        }).build().create(UdemyAPIClient.class);
    }
}
