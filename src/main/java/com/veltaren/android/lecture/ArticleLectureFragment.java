/*
 * Shows an article lecture's HTML body in a WebView inside the shared lecture fragment. The static
 * block registers the class with the factory under "Article" when the class is initialized.
 * initializeAsset finds and configures the WebView, addAsset loads the article once, and
 * destroyAsset tears the view down. Articles have no playback, so the playback methods do nothing
 * and requesting progress marks the lecture complete.
 */
package com.veltaren.android.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

public class ArticleLectureFragment extends BaseLectureFragment {
    static {
        LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
    }

    WebView webView;

    @Override
    int getContentLayoutId() {
        return R.layout.asset_article_view;
    }

    @Override
    void onAssetViewCreated(View assetView, Bundle savedInstanceState) {
        initializeAsset();
    }

    @Override
    public boolean isAssetPlaying() {
        // Articles have no play state, so this always reports playing and position 0 below.
        return true;
    }

    @Override
    public int getAssetPosition() {
        return 0;
    }

    @Override
    public void initializeAsset() {
        webView = mAssetViewGroup.findViewById(R.id.assetArticleWebView);
        webView.setWebViewClient(new GenericWebViewClient());
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
        webView.getSettings().setAllowFileAccess(true);

        // On a tap up in landscape while the action bar is hidden, show the lecture title again
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The orientation comes from the user's saved preference, defaulting to
                    // portrait, not from the current configuration.
                    if (getUserSharedPreferences().getInt("com.veltaren.android.sa.howToSetupASimpleRig.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT)
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mLectureActionBarBg.getVisibility() == View.GONE) {
                            showLandscapeLectureTitle();
                        }
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and link taps
                // still work.
                return false;
            }
        });
    }

    @Override
    public void addAsset() {
        // Loading happens only once. isAssetPrepared is set even when loading threw, so a failed
        // load is not retried.
        if (mLecture != null && webView != null && !isAssetPrepared) {
            try {
                String articleHtml = mLecture.getAsset().getArticleBodyHTML();
                if (StringUtils.isBlank(articleHtml)) {
                    articleHtml = getString(R.string.no_content_for_article);
                }
                // The style prefix limits images to 90% of the view width, and the null base URL
                // means relative links have no page origin.
                webView.loadDataWithBaseURL(null, "<style>img { max-width:90%; }</style>" + articleHtml, "text/html", "utf-8", null);
            } catch (Throwable ex) {
                L.e(ex);
            }
            isAssetPrepared = true;
        }
    }

    @Override
    public void startAsset() {
    }

    @Override
    public void stopAsset() {
    }

    @Override
    public void releaseAsset() {
    }

    @Override
    public void destroyAsset() {
        // The view is detached from its parent and its client before destroy is called. After
        // this, webView can no longer be used.
        mAssetViewGroup.removeView(webView);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    void orientationUpdated(int orientation) {
        // Layout params are recomputed for the new orientation.
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
    }

    @Override
    ProgressResponse getCurrentProgress() {
        // Article assets are always counted as completed when the user viewed them.
        jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));
        return new ProgressResponse(false, 1, 1);
    }
}
