/*
 * Sends named gameplay events to Firebase Analytics, each with one or two string parameters in a
 * Bundle. The constructor only records the activity. initialize fetches the FirebaseAnalytics
 * handle, and every LogEvent method calls it while the handle is still null, so an explicit
 * initialize call is optional.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogEvent {
    /**
     * Static, so constructing a second instance replaces the activity that every instance's
     * initialize uses.
     */
    private static AppActivity sAppActivity = null;
    private FirebaseAnalytics mFirebaseAnalytics  = null;

    public FirebaseLogEvent(AppActivity aActivity)
    {
        sAppActivity = aActivity;
    }

    public void initialize()
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(sAppActivity);
    }

    public void LogEvent_Play(String level)
    {
        // Lazy setup means the first event pays the cost of fetching the analytics instance.
        if(mFirebaseAnalytics == null) initialize();
        Bundle bundle = new Bundle();
        bundle.putString("play_level", level); // level
        mFirebaseAnalytics.logEvent("play_stage", bundle);
    }

    public void LogEvent_Clear(String level, String star)
    {
        if(mFirebaseAnalytics == null) initialize();
        Bundle bundle = new Bundle();
        bundle.putString("clear_level", level); // level
        bundle.putString("clear_star",star);    //star
        mFirebaseAnalytics.logEvent("clear_stage", bundle);
    }

    public void LogEvent_Fail(String level)
    {
        if(mFirebaseAnalytics == null) initialize();
        Bundle bundle = new Bundle();
        bundle.putString("fail_level", level); // level
        mFirebaseAnalytics.logEvent("fail_stage", bundle);
    }

    public void LogEvent_Time(String min)
    {
        if(mFirebaseAnalytics == null) initialize();
        Bundle bundle = new Bundle();
        // Times pass through as strings with no numeric conversion; for example, "5" is logged as
        // time_min "5" under user_time.
        bundle.putString("time_min", min);
        mFirebaseAnalytics.logEvent("user_time", bundle);
    }

    public void LogEvent_NewTime(String min)
    {
        if(mFirebaseAnalytics == null) initialize();
        Bundle bundle = new Bundle();
        bundle.putString("ntime_min", min);
        mFirebaseAnalytics.logEvent("newuser_time", bundle);
    }
}
