/*
 * Shows one lecture. onCreateView takes the Lecture that LectureFragmentFactory put in the
 * arguments and inflates the shared shell with its title bar. It then inflates the subclass's
 * content layout into the asset container and hands it to onAssetViewCreated. The fragment
 * lifecycle calls the abstract asset hooks in a fixed order: add and start on resume, stop and
 * read progress on pause, release and destroy when the view goes. The current orientation is saved
 * to the UserInfo preferences, and the title bar is hidden in landscape.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.JobExecuter;

public abstract class BaseLectureFragment extends Fragment {
    Lecture mLecture;
    ViewGroup mAssetViewGroup;
    View mLectureActionBarBg;
    boolean isAssetPrepared;
    JobExecuter jobExecuter;

    abstract int getContentLayoutId();

    abstract void onAssetViewCreated(View assetView, Bundle savedInstanceState);

    public abstract boolean isAssetPlaying();

    public abstract int getAssetPosition();

    public abstract void initializeAsset();

    public abstract void addAsset();

    public abstract void startAsset();

    public abstract void stopAsset();

    public abstract void releaseAsset();

    public abstract void destroyAsset();

    abstract void orientationUpdated(int orientation);

    abstract ProgressResponse getCurrentProgress();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLecture = (Lecture) getArguments().getSerializable("lecture");
        jobExecuter = ((UdemyApplication) getActivity().getApplication()).jobExecuter;
        View view = inflater.inflate(R.layout.lecture_fragment, container, false);
        mAssetViewGroup = view.findViewById(R.id.assetContainer);
        mLectureActionBarBg = view.findViewById(R.id.lectureActionBarBg);
        ((TextView) mLectureActionBarBg).setText(mLecture.getTitle());
        // With attachToRoot true, inflate returns mAssetViewGroup itself, so onAssetViewCreated
        // receives the container that holds the content view.
        onAssetViewCreated(inflater.inflate(getContentLayoutId(), mAssetViewGroup, true), savedInstanceState);
        // Runs again on each orientation change, which makes the activity anew.
        int orientation = getResources().getConfiguration().orientation;
        // Stores the Configuration value, for example 2 for landscape, which also hides the title
        // bar on the line below.
        getUserSharedPreferences().edit()
                .putInt("com.veltaren.android.sa.howToSetupASimpleRig.user.lecture_orientation", orientation).commit();
        mLectureActionBarBg.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        orientationUpdated(orientation);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        addAsset();
        startAsset();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAsset();
        getCurrentProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAsset();
        destroyAsset();
    }

    /**
     * Undoes the landscape hiding done in onCreateView.
     */
    void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }

    /**
     * The asset view argument does not change the result; every asset fills its container.
     */
    ViewGroup.LayoutParams getAssetContainerLayoutParams(View assetView) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The same UserInfo file that UdemyApplication.addToSharedPref writes.
     */
    SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }
}
