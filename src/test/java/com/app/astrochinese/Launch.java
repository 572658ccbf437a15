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

    public static Activity launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Taps the sign with that view id on Home and starts the screen it asks for. */
    public static Activity openSign(int id) {
        Activity home = launcher();
        home.findViewById(id).performClick();
        Activity sign = start(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return sign;
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
