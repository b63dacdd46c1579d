/*
 * Robolectric tests that start AppActivity and then call its static entry points, checking what
 * reaches the Android framework: orientation and window flags, dialogs, connectivity answers,
 * settings, started intents, files and broadcasts. Every test begins with start(), and the static
 * calls then act on the activity it returned, as the orientation and IP tests show. The native
 * flags and the per-app receive counter come from static fields on the shadows in stubs, so they
 * are shared across tests and must be set before start() wherever startup reads them. Intents and
 * dialogs are read back through Robolectric shadows instead of real screens.
 */
package com.gardanex.manyousasa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.gardanex.stubs.ShadowAppActivity;
import com.gardanex.stubs.ShadowUidTrafficStats;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The shadows keep their answers in static fields, so this puts them back to a release build
     * in portrait with no per-app counter before every test; otherwise a test that set debug or
     * landscape would change the ones after it.
     */
    @Before
    public void releaseBuildInPortrait() {
        ShadowAppActivity.debug = false;
        ShadowAppActivity.landscape = false;
        // UNSUPPORTED turns speed measuring off; only the net speed test sets a real value.
        ShadowUidTrafficStats.uidRxBytes = TrafficStats.UNSUPPORTED;
    }

    /**
     * setup() takes the activity through creation and resume, so everything AppActivity does on
     * startup has run before a test asserts.
     */
    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Tests set network state on this manager's shadow; the debug-start test shows the activity
     * reads this same state when it starts.
     */
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void startsInPortraitKeepingTheScreenOn() {
        AppActivity activity = start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The download directory is the external cache directory of the started activity.
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), AppActivity.getDownloadDir());
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());
    }

    @Test
    public void startsInLandscapeWhenTheNativeSideSaysSo() {
        // This is set before start() because the orientation is chosen during startup from
        // nativeIsLandScape().
        ShadowAppActivity.landscape = true;

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, start().getRequestedOrientation());
    }

    @Test
    public void debugStartWithoutNetworkWarnsAndCancelKeepsTheActivity() {
        ShadowAppActivity.debug = true;
        // With no active network, a debug start finds no connection and shows the warning; a
        // release start never checks.
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        AppActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please open WIFI for debuging...", shadowOf(dialog).getMessage().toString());

        // The button click only queues the dismissal on the main looper, and idling runs it so
        // that isShowing() turns false.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel closes only the dialog; the activity is not finished.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void debugStartKeepsTheWifiAddressAndReleaseStartDoesNot() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.7"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);

        start();
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());

        ShadowAppActivity.debug = true;
        // A second start, now in debug, reads the address again instead of keeping the first
        // start's value.
        start();
        assertEquals("192.0.2.7", AppActivity.getLocalIpAddress());
    }

    @Test
    public void tellsWhetherNetworkAndWifiAreAvailable() {
        start();
        ConnectivityManager cm = connectivity();
        // A connected Wi-Fi entry with subtype 0, marked available, is used both as the active
        // network and as the TYPE_WIFI entry.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(AppActivity.isNetworkConnected());
        assertTrue(AppActivity.isWifiConnected());

        // Only the TYPE_WIFI entry changes here, to disconnected, and that alone makes
        // isWifiConnected() false.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppActivity.isWifiConnected());

        // With null entries both checks give false rather than throwing.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(AppActivity.isNetworkConnected());
        assertFalse(AppActivity.isWifiConnected());
    }

    @Test
    public void setOrientationTurnsTheScreen() {
        AppActivity activity = start();

        AppActivity.setOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.setOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void setScreenModeAutoMakesBrightnessAutomatic() throws Exception {
        AppActivity activity = start();

        AppActivity.setScreenModeAuto();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void installHandsTheApkToTheInstaller() {
        AppActivity activity = start();

        AppActivity.install("/sdcard/update.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///sdcard/update.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void getVersionGivesTheManifestsVersionName() {
        start();

        assertEquals("1.0", AppActivity.getVersion());
    }

    @Test
    public void getNetSpeedMeasuresKilobytesPerSecondWhenTheCounterIsSupported() {
        start();
        // Any value other than UNSUPPORTED turns measuring on; the bytes themselves come from the
        // total counter.
        ShadowUidTrafficStats.uidRxBytes = 0;
        ShadowTrafficStats.setTotalRxBytes(1024 * 1024);
        // This first call only records the 1 MiB baseline and the time.
        AppActivity.getNetSpeed();

        ShadowTrafficStats.setTotalRxBytes(1024 * 1024 + 512 * 1024);
        // SystemClock.sleep moves Robolectric's clock forward without waiting: 512 KiB more over
        // 2000 ms gives 512 / 2 = 256 KB/s.
        SystemClock.sleep(2000);
        assertEquals(256f, AppActivity.getNetSpeed(), 0f);

        // The first call after the counter stops measures from the last count, so it is no rate.
        ShadowUidTrafficStats.uidRxBytes = TrafficStats.UNSUPPORTED;
        SystemClock.sleep(2000);
        AppActivity.getNetSpeed();
        SystemClock.sleep(2000);
        // Once the counter is off and one call has passed, the speed is 0 even though time went
        // by.
        assertEquals(0f, AppActivity.getNetSpeed(), 0f);
    }

    @Test
    public void showShareOpensTheShareSheetWithTheTextAndImage() {
        AppActivity activity = start();

        // The share goes through the OnekeyShare stub, which puts the text and the image URL into
        // one plain-text share.
        AppActivity.showShare("my text", "http://example.invalid/shot.png");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is the app's name, set as the share title.
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("my text"));
        assertTrue(text.contains("http://example.invalid/shot.png"));
    }

    @Test
    public void saveImageToAlbumCopiesIntoPicturesAndTellsTheScanner() throws Exception {
        AppActivity activity = start();
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File shot = new File(activity.getCacheDir(), "shot.png");
        // Any few bytes will do, because the copy is compared byte for byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        FileOutputStream out = new FileOutputStream(shot);
        out.write(bytes);
        out.close();

        AppActivity.saveImageToAlbum(shot.getPath());
        // The copy keeps the source file's name inside the public Pictures directory.
        File copy = new File(album, "shot.png");
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(copy), broadcasts.get(0).getData());

        // A source file that does not exist gives no copy and no second scanner broadcast.
        AppActivity.saveImageToAlbum(new File(activity.getCacheDir(), "missing.png").getPath());
        assertFalse(new File(album, "missing.png").exists());
        assertEquals(1, broadcasts.size());
    }
}
