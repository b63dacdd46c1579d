/*
 * Stand-in for the game's native library, which on a device answers AppActivity's
 * nativeIsDebug() and nativeIsLandScape(). On the JVM it is a Robolectric shadow;
 * a run sets its answers, which start as a release build in portrait.
 */
package com.gardanex.stubs;

import com.gardanex.manyousasa.AppActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
    public static boolean debug;
    public static boolean landscape;

    @Implementation
    protected static boolean nativeIsDebug() {
        return debug;
    }

    @Implementation
    protected static boolean nativeIsLandScape() {
        return landscape;
    }
}
