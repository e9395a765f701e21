/*
 * Runs the real jobs and the launcher under Robolectric against a MockWebServer. Each test then
 * checks the requests sent, the course events posted, the course database and the UserInfo
 * preferences. Answers are queued with run, which adds the job and waits until the job queue is
 * idle, so the asserts see finished work.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UdemyBaseJob;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String PREF = "com.veltaren.android.sa.howToSetupASimpleRig.";
    private final MockWebServer server = new MockWebServer();
    private final UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences userInfo = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Any request beyond the queued answers gets a 405, which the jobs treat as final, so stray
     * calls end instead of retrying. The application is rebuilt after api.url names this server,
     * because its API client reads the property when it is created.
     */
    @Before
    public void setUp() throws Exception {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse().setResponseCode(405));
        server.start();
        System.setProperty("api.url", server.url("/").toString());
        app.onCreate();
        // Set after onCreate because the interceptor reads it on each request, not when the client
        // is built.
        UdemyAPIConstants.bearerToken = "token";
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Waits for jobs to finish so the server does not stop under them.
        Start.waitIdle(app);
        server.shutdown();
    }

    public void onEvent(MyCoursesUpdatedEvent event) {
        // Encodes an event as, for example, "true true 25": success, then prefetch, then total.
        events.add(event.success + " " + event.isPrefetched + " " + event.total);
    }

    private void run(UdemyBaseJob job, String... statusAndBodies) throws InterruptedException {
        for (String answer : statusAndBodies) {
            // Each answer is a status, a space, then the body, so "500 " is status 500 with an
            // empty body.
            server.enqueue(new MockResponse().setResponseCode(Integer.parseInt(answer.substring(0, 3))).setBody(answer.substring(4)));
        }
        app.jobExecuter.addJob(job);
        Start.waitIdle(app);
    }

    private static ActivityController<LauncherActivity> launch(String html) {
        // The html goes into the JSON string as is, so it must not hold quotes or backslashes. The
        // lecture has id 5 and an Article asset.
        return Start.launch("token", 1, "{\"id\":5,\"asset\":{\"assetType\":\"Article\",\"articleBodyHTML\":\"" + html + "\"}}");
    }

    @Test
    public void myCoursesPrefetchesFirstThenFetchesAllAndSavesOfflineReadyDetails() throws Exception {
        // The first update is the prefetch: one paged request, an event with the pagination total
        // of 25, and all three courses stored.
        run(new UpdateMyCourses(), "200 {\"courses\":[{\"id\":1},{\"id\":2},{\"id\":3}],\"pagination\":{\"total\":25}}");
        assertEquals("/users/me/courses?page_size=10", server.takeRequest().getPath());
        assertEquals(List.of("true true 25"), events);
        assertEquals(3, app.courseModel.getMyCourses().size());

        // Course 2 is marked offline ready, so the full update also fetches and stores its
        // details. Afterwards only 99 is left in the set.
        userInfo.edit().putStringSet(PREF + "offline_ready", Set.of("2", "99")).commit();
        run(new UpdateMyCourses(), "200 {\"courses\":[{\"id\":1},{\"id\":2}]}", "200 {\"id\":2,\"curriculum\":[{\"id\":20}]}");
        assertEquals("/users/me/courses", server.takeRequest().getPath());
        assertEquals(List.of("true true 25", "true false 2"), events);
        assertEquals(2, app.courseModel.getMyCourses().size());
        assertEquals(Set.of("99"), userInfo.getStringSet(PREF + "offline_ready", null));
        assertEquals("{\"id\":2,\"curriculum\":[{\"id\":20}]}", DatabaseUtils.stringForQuery(
                app.courseModel.getReadableDatabase(), "SELECT json FROM course_details WHERE id = 2", null));
    }

    @Test
    public void myCoursesFailureQueuesANetworkRetryAndA405EndsQuietly() throws Exception {
        // A 500 on the first try posts a failure with total -1, and the queued retry succeeds.
        run(new UpdateMyCourses(), "500 ", "200 {\"courses\":[{\"id\":1}],\"pagination\":{\"total\":1}}");
        assertEquals(List.of("false false -1", "true false 1"), events);
        // With no answer queued, the fail-fast 405 makes one more request and posts no event.
        run(new UpdateMyCourses());
        assertEquals(3, server.getRequestCount());
        assertEquals(2, events.size());
    }

    @Test
    public void loggedInUserSyncStoresEmailAndSsoAndKeepsThemWhenBlank() throws Exception {
        run(new SendUpdateLoggedInUserJob(), "200 {\"email\":\"ana@example.com\"}", "200 \"sso-1\"");
        // A blank email keeps the stored one, while the SSO value still updates to sso-2.
        run(new SendUpdateLoggedInUserJob(), "200 {\"email\":\" \"}", "200 \"sso-2\"");
        assertEquals("Bearer token", server.takeRequest().getHeader("Authorization"));
        assertEquals("ana@example.com", userInfo.getString(PREF + "user.logged_in_user_email", null));
        assertEquals("sso-2", userInfo.getString(PREF + "user.logged_in_user_uservoice_sso", null));
    }

    @Test
    public void fraudCheckSetsCanBuyCoursesFromTheAnswer() throws Exception {
        run(new GetFraudUserJob(7L), "200 {\"id\":7}");
        assertFalse(userInfo.getBoolean(PREF + "can_buy_courses", true));
        // A 404 allows buying, and a later 500 leaves it allowed.
        run(new GetFraudUserJob(7L), "404 ");
        assertTrue(userInfo.getBoolean(PREF + "can_buy_courses", false));
        run(new GetFraudUserJob(7L), "500 ");
        assertTrue(userInfo.getBoolean(PREF + "can_buy_courses", false));
    }

    @Test
    public void articleIsShownTitleComesBackOnALandscapeTapAndLeavingMarksItComplete() throws Exception {
        // Landscape makes onCreateView hide the title bar.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<LauncherActivity> controller = launch("<p>Hi</p>");
        assertEquals("<style>img { max-width:90%; }</style><p>Hi</p>", Start.article(controller.get()));
        View title = controller.get().findViewById(R.id.lectureActionBarBg);
        assertEquals(View.GONE, title.getVisibility());
        controller.get().findViewById(R.id.assetArticleWebView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
        // Pausing queues the mark-complete call. Every recorded request is read so that call can
        // be found among the launch jobs' calls.
        controller.pause();
        Start.waitIdle(app);
        String paths = "";
        for (int i = server.getRequestCount(); i > 0; i--) {
            paths += server.takeRequest().getPath() + "\n";
        }
        assertTrue(paths.contains("/lectures/5/progress?completed=true\n"));
        // A blank article body shows the app's no-content string instead.
        assertTrue(Start.article(launch(" ").get()).endsWith(app.getString(R.string.no_content_for_article)));
    }
}
