/*
 * Sends a lecture's completed flag to the progress endpoint as a network job at SYNC priority.
 * Failures are retried unless the server answered 405.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

public class LectureMarkCompleteJob extends UdemyBaseJob {

    /**
     * Filled by the application's Guice injector when the JobManager takes the job; transient
     * keeps it out of the job's Java serialization.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    private final Lecture lecture;
    private final boolean completed;

    public LectureMarkCompleteJob(Lecture lecture, boolean completed) {
        super(true);
        this.lecture = lecture;
        this.completed = completed;
    }

    @Override
    public Priority getPriority() {
        return Priority.SYNC;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        udemyApi.markLectureComplete(lecture.getId(), completed);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }
}
