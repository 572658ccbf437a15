package com.app.astrochinese;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Takes the place of Robolectric's fake TabHost, so that Android's own tabs run and show. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec needs its own empty shadow too, or Robolectric's fake still applies.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
