// Small working replacement for the AppRate library, written from HomeActivity's calls: init()
// counts launches and days since the first launch and, once both reach their minimum, asks the
// user to rate the app. Yes opens the store page and stops asking, no stops asking, later counts
// again from zero. With setShowIfAppHasCrashed(false) it never asks once the app has crashed.
package com.ssaurel.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate {

    static final String PREFS = "apprate";
    static final String LAUNCHES = "launches";
    static final String FIRST_LAUNCH = "firstLaunch";
    static final String DONT_SHOW = "dontShow";
    static final String CRASHED = "crashed";

    private final Activity activity;
    private final SharedPreferences prefs;
    private long minDays;
    private long minLaunches;
    private boolean showIfCrashed = true;
    private String title;
    private String msg;
    private String yes;
    private String no;
    private String later;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, 0);
    }

    public AppRate setMinDaysUntilPrompt(long minDays) {
        this.minDays = minDays;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfCrashed) {
        this.showIfCrashed = showIfCrashed;
        return this;
    }

    public AppRate setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppRate setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AppRate setYes(String yes) {
        this.yes = yes;
        return this;
    }

    public AppRate setNo(String no) {
        this.no = no;
        return this;
    }

    public AppRate setLater(String later) {
        this.later = later;
        return this;
    }

    public void init() {
        if (!showIfCrashed) noteCrashes();
        if (prefs.getBoolean(DONT_SHOW, false) || (!showIfCrashed && prefs.getBoolean(CRASHED, false))) return;

        long now = System.currentTimeMillis();
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();

        if (launches >= minLaunches && now - firstLaunch >= minDays * 24 * 60 * 60 * 1000) showDialog();
    }

    private void noteCrashes() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashNoter) previous = ((CrashNoter) previous).previous;
        Thread.setDefaultUncaughtExceptionHandler(new CrashNoter(prefs, previous));
    }

    /** Notes in the preferences that the app has crashed, then hands the crash on. */
    private static class CrashNoter implements Thread.UncaughtExceptionHandler {
        private final SharedPreferences prefs;
        private final Thread.UncaughtExceptionHandler previous;

        CrashNoter(SharedPreferences prefs, Thread.UncaughtExceptionHandler previous) {
            this.prefs = prefs;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            prefs.edit().putBoolean(CRASHED, true).commit();
            if (previous != null) previous.uncaughtException(thread, e);
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW, true).commit();
                        openStorePage();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(DONT_SHOW, true).commit();
                    }
                })
                .setNeutralButton(later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().remove(LAUNCHES).remove(FIRST_LAUNCH).commit();
                    }
                })
                .show();
    }

    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
