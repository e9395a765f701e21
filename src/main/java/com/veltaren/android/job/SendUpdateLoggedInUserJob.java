/*
 * Fetches the logged-in user's profile and a single-sign-on token from the API and caches the
 * email and the token in shared preferences. Blank values are not stored.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SendUpdateLoggedInUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyApplication udemyApplication;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // The profile is stored before the token is requested, so the email stays cached even if
        // the second call fails.
        User loggedInUser = apiClient.getMe();
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.howToSetupASimpleRig.user.logged_in_user_email",
                    loggedInUser.getEmail());
        }

        String loggedInUserSSO = apiClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref(
                    "com.veltaren.android.sa.howToSetupASimpleRig.user.logged_in_user_uservoice_sso",
                    loggedInUserSSO);
        }
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Any failure from either call asks for a rerun, and a rerun repeats both requests.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
