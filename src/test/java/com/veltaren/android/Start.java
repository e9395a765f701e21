/*
 * Serves two roles: a runnable test, and the launch, waitIdle and article helpers that AppTest
 * uses. The test opens each lecture file named in system properties and prints what is shown and
 * stored. The lectures property is a comma list of JSON files, token and userId fill the intent,
 * and offline optionally seeds the offline-ready set.
 */
package com.veltaren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The README's start: shows each lecture file and prints what the app shows and stores. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
        if (System.getProperty("offline") != null) {
            app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putStringSet("com.veltaren.android.sa.howToSetupASimpleRig.offline_ready",
                    Set.of(System.getProperty("offline").split(","))).commit();
        }
        for (String file : System.getProperty("lectures").split(",")) {
            // userId must be set, because Long.getLong gives null when it is absent and unboxing
            // that null throws.
            ActivityController<LauncherActivity> controller = launch(System.getProperty("token"),
                    Long.getLong("userId"), Files.readString(Path.of(file)));
            waitIdle(app);
            TextView title = controller.get().findViewById(R.id.lectureActionBarBg);
            System.out.println("Lecture: " + title.getText() + "\nArticle: " + article(controller.get()));
            controller.pause();
            waitIdle(app);
            System.out.println("User info: " + app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getAll());
        }
    }

    static ActivityController<LauncherActivity> launch(String token, long userId, String lectureJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("token", token).putExtra("userId", userId).putExtra("lecture", lectureJson);
        // setup drives the activity through create, start and resume, so the fragment's views can
        // be read right after.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup();
    }

    static void waitIdle(UdemyApplication app) throws InterruptedException {
        // Idle means three checks in a row, 100 ms apart, with no thread inside BaseJob.safeRun
        // and no job left in the JobManager. After 600 checks, about 60 seconds, it fails.
        for (int quiet = 0, checks = 0; quiet < 3; checks++) {
            if (checks == 600) {
                throw new AssertionError("Jobs still running");
            }
            Thread.sleep(100);
            boolean running = Arrays.deepToString(Thread.getAllStackTraces().values().toArray()).contains("BaseJob.safeRun");
            quiet = running || app.jobExecuter.jobManager.count() > 0 ? 0 : quiet + 1;
        }
    }

    static String article(Activity activity) {
        // Reads the HTML last passed to loadDataWithBaseURL on the article WebView, through its
        // Robolectric shadow.
        return shadowOf((WebView) activity.findViewById(R.id.assetArticleWebView)).getLastLoadDataWithBaseURL().data;
    }
}
