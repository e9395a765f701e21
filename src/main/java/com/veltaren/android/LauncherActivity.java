/*
 * Starts the app straight into one lecture from intent extras. It sets the shared bearer token and
 * queues the user sync, course update and fraud-check jobs on the application's JobExecuter. It
 * then shows the lecture in a fragment chosen by its asset type.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.lecture.LectureFragmentFactory;

/** Its extras (token, user id, lecture) stand in for the sign-in and course screens. */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any job is queued, since the API interceptor reads this field on every
        // request.
        UdemyAPIConstants.bearerToken = getIntent().getStringExtra("token");
        JobExecuter jobExecuter = ((UdemyApplication) getApplication()).jobExecuter;
        jobExecuter.addJob(new SendUpdateLoggedInUserJob());
        jobExecuter.addJob(new UpdateMyCourses());
        jobExecuter.addJob(new GetFraudUserJob(getIntent().getLongExtra("userId", 0)));
        // On recreation the fragment manager restores the lecture fragment itself, so adding one
        // here again would stack a second copy.
        if (savedInstanceState == null) {
            Lecture lecture = new Gson().fromJson(getIntent().getStringExtra("lecture"), Lecture.class);
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, LectureFragmentFactory.create(this, lecture)).commit();
        }
    }
}
