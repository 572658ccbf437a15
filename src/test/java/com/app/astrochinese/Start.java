package com.app.astrochinese;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test: opens the launcher activity through to resumed, taps the sign
 * named by -Dtap (a view id such as dragon) if one is given, and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class Start {

    @Test
    public void start() throws Exception {
        // AsyncTasks run on the calling thread, so the fetched text is in place before the picture
        // is taken.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String tap = System.getProperty("tap");
        Activity activity = tap == null ? Launch.launcher()
                : Launch.openSign(RuntimeEnvironment.getApplication().getResources().getIdentifier(tap, "id", "com.app.astrochinese"));
        // Only a sign screen has content_layout, so Home prints no text.
        if (activity.findViewById(R.id.content_layout) != null) System.out.println("Text: " + ZodiacActivityTest.shownText(activity));
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels; setup has already laid out the
        // decor view.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screen-" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
