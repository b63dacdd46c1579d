/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not in this repository.
 * A plain Activity: no GL view and no native library is loaded, so AppActivity runs on its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
