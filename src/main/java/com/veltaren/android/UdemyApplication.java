/*
 * Builds the app-wide singletons once at start: the course database, a JobExecuter over a
 * JobManager, and a Guice injector that binds them with the Retrofit client and the default
 * EventBus. The JobManager hands every job to Guice's injectMembers, which is how jobs get their
 * @Inject fields, such as LectureMarkCompleteJob's API client.
 */
package com.veltaren.android;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.job.JobExecuter;

import de.greenrobot.event.EventBus;

public class UdemyApplication extends Application {

    public JobExecuter jobExecuter;
    public CourseModel courseModel;
    Injector injector;

    @Override
    public void onCreate() {
        super.onCreate();
        courseModel = new CourseModel(this);
        jobExecuter = new JobExecuter(new JobManager(this, new Configuration.Builder(this).injector(new DependencyInjector() {
            // Reads the injector field when a job is injected, not when this object is built, so
            // the Guice line below must run before any job is added.
            @Override
            public void inject(BaseJob job) {
                injector.injectMembers(job);
            }
        }).build()));
        injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(UdemyApplication.class).toInstance(UdemyApplication.this);
                // createClient reads the api.url property at this point, so that property must be
                // set before onCreate runs, as AppTest does.
                bind(UdemyAPI.UdemyAPIClient.class).toInstance(UdemyAPI.createClient());
                bind(EventBus.class).toInstance(EventBus.getDefault());
                bind(CourseModel.class).toInstance(courseModel);
                bind(JobExecuter.class).toInstance(jobExecuter);
            }
        });
    }

    public void addToSharedPref(String key, String value) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
