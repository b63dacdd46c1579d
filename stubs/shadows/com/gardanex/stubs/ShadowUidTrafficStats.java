/*
 * Stand-in for the device's per-app traffic counter. Robolectric's own shadow answers
 * UNSUPPORTED for every uid; this one answers what a run sets, and UNSUPPORTED until then.
 */
package com.gardanex.stubs;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
    public static long uidRxBytes = TrafficStats.UNSUPPORTED;

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return uidRxBytes;
    }
}
