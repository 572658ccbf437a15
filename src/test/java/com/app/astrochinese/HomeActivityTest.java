/*
 * Checks under Robolectric that the launcher opens the home screen with all twelve signs and the
 * banner, and that tapping a sign starts the sign screen for it. Both tests start Home from the
 * package's launch intent through Launch, as the system would, and the tap test reads the started
 * intent instead of running it.
 */
package com.app.astrochinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.app.astrochinese.activities.HomeActivity;
import com.app.astrochinese.activities.ZodiacActivity;
import com.app.astrochinese.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensHomeWithTheTwelveSigns() {
        Activity home = Launch.launcher();
        assertTrue(home instanceof HomeActivity);
        // ZODIACS_ID and ZODIACS_TXTS are walked by the same index, so the two arrays must stay in
        // the same sign order.
        for (int i = 0; i < Util.ZODIACS_ID.length; i++) {
            TextView sign = home.findViewById(Util.ZODIACS_ID[i]);
            assertEquals(home.getString(Util.ZODIACS_TXTS[i]), sign.getText().toString());
            // Index 1 of the compound drawables is the top one, the sign's picture above its
            // label.
            assertNotNull(sign.getCompoundDrawables()[1]);
            assertTrue(sign.getGlobalVisibleRect(new Rect()));
        }
        assertTrue(home.findViewById(R.id.adView).isShown());
    }

    @Test
    public void tappingASignOpensItsScreen() {
        Activity home = Launch.launcher();
        home.findViewById(R.id.dragon).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ZodiacActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.dragon, next.getIntExtra("zodiacParam", 0));
    }
}
