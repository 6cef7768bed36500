package com.android.housingonitoringplatform.home;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabHost.TabSpec are fakes
 * (getTabHost() returns a new detached TabHost; addTab only records the spec; Intent tabs are
 * never started). These empty shadows replace them, so the real framework code runs.
 * Use: @Config(shadows = {RealTabHost.Activity.class, RealTabHost.Group.class,
 *          RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})
 */
public final class RealTabHost {
    private RealTabHost() {}

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {}

    @Implements(TabActivity.class)
    public static class Activity extends Group {}

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class Spec {}

    /** ActivityThread.performLaunchActivity (SDK 35) asks this with the null system context. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
                isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
