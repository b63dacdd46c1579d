/*
 * Stand-in for ShareSDK's framework, which no registry reachable here serves.
 * There is no share service to sign in to, so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
