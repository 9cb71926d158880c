package com.syvitix.cyb;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host setting: replaces Robolectric's TabSpec shadow, so the framework's own TabSpec builds
 * each tab's indicator and content.
 */
@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpecShadow {
}
