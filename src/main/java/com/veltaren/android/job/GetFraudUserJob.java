/*
 * Checks with the API whether the given user id is flagged and records the answer as the
 * can_buy_courses flag in the "UserInfo" shared preferences. A response naming the same user turns
 * purchases off, a 404 response turns them on, and any other result or error leaves the stored
 * flag unchanged.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient UdemyApplication udemyApplication;

    @Inject
    transient EventBus eventBus;

    /**
     * Sent to the fraud check and compared against the id of the returned user.
     */
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        SharedPreferences preferences = udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = udemyApi.checkFraudUser(userId);
            // Both the null check and the id match are needed: a response for a different id does
            // not change the flag.
            if (user != null && user.getId().longValue() == userId.longValue()) {
                preferences.edit().putBoolean("com.veltaren.android.sa.howToSetupASimpleRig.can_buy_courses", false).commit();
            }
        } catch (Throwable t) {

            // Errors are caught here and not rethrown, so only a 404 response changes the flag.
            // Network failures with no response, and every other status, keep the previous value.
            if (t instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) t;
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                    preferences.edit().putBoolean("com.veltaren.android.sa.howToSetupASimpleRig.can_buy_courses", true).commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {
    }


    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Do not retry on a not-authorized (405) error.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

}
