/*
 * Queues each job with the number its Priority ordinal gives, so SYNC goes in as 0 and USER_FACING
 * as 1.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.JobManager;

public class JobExecuter {
    public final JobManager jobManager;

    public JobExecuter(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void addJob(UdemyBaseJob job) {
        jobManager.addJob(job.getPriority().ordinal(), job);
    }
}
