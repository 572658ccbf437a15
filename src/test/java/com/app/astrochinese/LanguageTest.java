/*
 * Checks the language picked on first run: a French device gets French, and any other locale,
 * German here, gets English. Each test's qualifiers set the device locale.
 */
package com.app.astrochinese;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.app.astrochinese.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr")
    public void firstRunOnAFrenchDevicePicksFrench() {
        assertEquals(app.getString(R.string.french_language), Util.getPreferredLanguage(app));
    }

    @Test
    @Config(qualifiers = "de")
    public void firstRunElsewherePicksEnglish() {
        assertEquals(app.getString(R.string.english_language), Util.getPreferredLanguage(app));
    }
}
