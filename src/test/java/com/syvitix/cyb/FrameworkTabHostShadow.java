package com.syvitix.cyb;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: replaces Robolectric's TabHost shadow, which adds tab indicators into the
 * TabHost itself, so the framework's own TabHost puts them into its TabWidget.
 */
@Implements(TabHost.class)
public class FrameworkTabHostShadow extends ShadowViewGroup {
}
