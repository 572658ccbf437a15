package com.app.astrochinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts activities the way Android does: the launcher's intent, or an intent an app sent. */
public class Launch {

    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher's own intent, so the test opens whatever activity the manifest marks as
        // launcher.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static Activity launcher() {
        return start(launcherIntent());
    }

    /** Taps the sign with that view id on Home and starts the screen it asks for. */
    public static Activity openSign(int id) {
        Activity home = launcher();
        home.findViewById(id).performClick();
        return start(shadowOf(home).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's component; an intent without one fails
            // here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling lets work posted during setup finish before the caller looks.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // An unloadable class fails the test rather than forcing a checked exception on
            // callers.
            throw new AssertionError(e);
        }
    }
}
