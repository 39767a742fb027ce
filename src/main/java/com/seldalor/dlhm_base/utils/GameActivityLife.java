/*
 * Counts the application's activities between onActivityStarted and onActivityStopped to tell when
 * the app moves to the background and back. It reports only those two edges to a single
 * IApplicationLife callback. registerCallback both sets the callback and subscribes this object to
 * the application's lifecycle events, so nothing is counted before it is called.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (no Activity started) and back.
 */
public class GameActivityLife implements Application.ActivityLifecycleCallbacks {
    private final Application mApplication;
    private IApplicationLife mCallback;
    /**
     * Number of activities started but not yet stopped. A move from 0 to 1 means foreground and a
     * move from 1 to 0 means background. When activity A opens B, B starts before A stops, so the
     * count goes 1, 2, 1 and neither edge fires.
     */
    private int mStartedCount;

    public GameActivityLife(Application application) {
        mApplication = application;
    }

    public void registerCallback(IApplicationLife callback) {
        mCallback = callback;
        // Counting begins here; activities that were already started at this point are not seen.
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // The count still changes when no callback is set; only the report is skipped.
        if (mStartedCount == 1 && mCallback != null) {
            mCallback.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        if (mStartedCount == 0 && mCallback != null) {
            mCallback.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface IApplicationLife {
        void onAppBackground();

        void onAppForeground();
    }
}
