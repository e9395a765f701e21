/*
 * Syncs the user's course list from the API into the local course model and reports the outcome on
 * the event bus. On first sync, when nothing is stored yet, it asks for only ten courses and
 * records whether the server holds more. It then downloads full details for stored courses that
 * are listed as pending offline use. A failure other than a 405 queues a copy of the job with the
 * network flag set and posts a failed update event.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Downloads the user's courses from the server.
 * If no courses are saved yet, it first prefetches a portion of the user's courses.
 */
public class UpdateMyCourses extends LifecycleBoundJob {

    @Inject
    transient EventBus eventBus;
    @Inject
    transient JobExecuter jobExecuter;
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;
    @Inject
    transient CourseModel courseModel;
    @Inject
    UdemyApplication udemyApplication;

    /**
     * Fixed in the constructor. The retry copy built with true gets SYNC, and the public
     * no-argument form gets USER_FACING.
     */
    private final Priority priority;

    public UpdateMyCourses() {
        this(false);
    }

    /**
     * onSafeRun queues a retry through this constructor with true.
     */
    protected UpdateMyCourses(boolean requiresNetwork) {
        super(requiresNetwork, "c");
        priority = requiresNetwork ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() throws Exception {
        // These starting values are what the failure event reports when the fetch throws before
        // they are set, for example -1 and false if the prefetch call fails.
        int totalCourseCount = -1;
        boolean isPrefetched = false;
        try {
            long start = System.nanoTime();

            // Check if we need to prefetch courses based on whether any courses are saved yet.
            List<Course> myCoursesSaved = courseModel.getMyCourses();
            final List<Course> myCourses;
            // Example: the database is empty and the server total is 25, so 10 courses come back,
            // the total is 25 and isPrefetched is true. With a total of 10 it is false.
            if (myCoursesSaved.size() == 0) {
                // Fetch only the first ten courses when no courses are saved yet.
                MyCoursesRequest request = udemyApi.prefetchMyCourses(10);
                myCourses = request.getCourses();
                totalCourseCount = request.getPagination().getTotal();
                isPrefetched = totalCourseCount > 10;
            } else {
                // Otherwise get all my courses.
                MyCoursesRequest request = udemyApi.getMyCourses();
                myCourses = request.getCourses();
                // The full list has no pagination total here, so its size is used and isPrefetched
                // stays false.
                totalCourseCount = myCourses.size();
            }
            // With no bearer token the fetched courses are dropped: nothing is saved and no event
            // is posted, not even the zero-state one.
            if (StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                return;
            }

            // An empty result posts only the zero-state event. setMyCourses is not called, so any
            // courses already stored are left in place.
            if (myCourses.size() == 0) {
                eventBus.post(new MyCoursesZeroStateEvent());
            } else {
                long apiCall = System.nanoTime();
                // nanoTime differences are divided by 1,000,000 to log milliseconds.
                L.d("PERF api call took %.4f ms", (apiCall - start) / 1000000d);

                // Save the courses to the db.
                runSyncDbBlock(new Runnable() {
                    @Override
                    public void run() {
                        courseModel.setMyCourses(myCourses);
                    }
                });

                L.d("PERF writing to disk took %.4f ms", (System.nanoTime() - apiCall) / 1000000d);

                // Check if any of these courses were prefetched for viewing offline:
                final SharedPreferences sharedPreferences =
                        udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                // This inner catch keeps offline-sync errors local. A failure here clears the
                // pending set but still posts the success event and does not queue a retry.
                try {
                    if (sharedPreferences.contains(
                            "com.veltaren.android.sa.howToSetupASimpleRig.offline_ready")) {
                        // Ids are stringified so they can be matched against the stored string
                        // set.
                        Set<String> courseIdSet = new HashSet<>();
                        for (Course course : myCourses) {
                            courseIdSet.add(course.getId().toString());
                        }

                        // Work on a copy; the set returned by getStringSet must not be modified.
                        Set<String> storedCourseIds = sharedPreferences.getStringSet(
                                "com.veltaren.android.sa.howToSetupASimpleRig.offline_ready", null);
                        Set<String> courseIds = storedCourseIds != null ? new HashSet<>(storedCourseIds) : null;
                        if (courseIds != null && courseIds.size() > 0) {
                            final List<Course> offlineReadyCourses = new ArrayList<>();
                            for (Iterator<String> iterator = courseIds.iterator(); iterator.hasNext(); ) {
                                String courseId = iterator.next();
                                if (courseIdSet.contains(courseId)) {
                                    // Makes one details request per matching course. If any
                                    // request throws, the catch below drops the whole pending set,
                                    // including ids not yet handled.
                                    Course course = udemyApi.getCourseDetails(Long.valueOf(courseId));
                                    offlineReadyCourses.add(course);
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException while the copy is being
                                    // walked.
                                    iterator.remove();
                                }
                            }
                            if (offlineReadyCourses.size() > 0) {
                                runSyncDbBlock(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Course course : offlineReadyCourses) {
                                            courseModel.setCourseWithCurriculum(course);
                                        }
                                    }
                                });
                            }
                            // Example: the stored set is {1,2,3} and the fetched ids are {2,3,5}.
                            // Details for 2 and 3 are saved and {1} is written back. If every id
                            // matched, the key is removed instead.
                            if (courseIds.size() > 0) {
                                sharedPreferences.edit().putStringSet(
                                        "com.veltaren.android.sa.howToSetupASimpleRig.offline_ready", courseIds)
                                        .commit();
                            } else {
                                sharedPreferences.edit().remove(
                                        "com.veltaren.android.sa.howToSetupASimpleRig.offline_ready")
                                        .commit();
                            }
                        } else {
                            // A stored key whose set is missing or empty is cleared.
                            sharedPreferences.edit().remove(
                                    "com.veltaren.android.sa.howToSetupASimpleRig.offline_ready").commit();
                        }
                    }
                } catch (Throwable t) {
                    L.e(t);
                    sharedPreferences.edit()
                            .remove("com.veltaren.android.sa.howToSetupASimpleRig.offline_ready")
                            .commit();
                }

                // Notify that the courses were updated.
                eventBus.post(new MyCoursesUpdatedEvent(true, isPrefetched, totalCourseCount));
            }
        } catch (Throwable t) {
            L.e(t);

            // On a 405 the job neither retries nor posts an event. Otherwise a network-bound copy
            // is queued and the failure event carries whatever count and prefetch state were
            // reached.
            if (!isNotAuth405Exception(t)) {
                // If something went wrong, queue a retry that waits for the network and report the failure.
                jobExecuter.addJob(new UpdateMyCourses(true));
                eventBus.post(new MyCoursesUpdatedEvent(false, isPrefetched, totalCourseCount));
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

}
