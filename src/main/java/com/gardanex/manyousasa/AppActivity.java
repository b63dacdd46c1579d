/*
 * Hosts the Cocos2d-x game and offers static helpers for orientation, network checks, file
 * copying, APK install, version lookup, download-speed sampling and sharing. Every helper works
 * through the activity stored in instance, so onCreate must have run before any of them is called.
 * At startup onCreate asks two native flags for orientation and debug mode. It also fills
 * downloadPath, and in debug mode hostIPAdress, which the getters later return.
 */
package com.gardanex.manyousasa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static native boolean nativeIsDebug();
    private static native boolean nativeIsLandScape();
	
	private static AppActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Set before anything else, because isNetworkConnected below and every static helper read
		// instance.
		instance = this;

		if(nativeIsLandScape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		

		// Debug mode keeps the screen on, warns when there is no network and records the Wi-Fi
		// address for getLocalIpAddress.
		if(nativeIsDebug())
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if(!isNetworkConnected())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle( "Warning" );
				builder.setMessage( "Please open WIFI for debuging..." );

				builder.setPositiveButton( "OK" , new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which ) {
						// OK opens Wi-Fi settings and ends the process, while Cancel only closes
						// the dialog and startup carries on.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			            finish();
			            System.exit(0);
					}
                } );

				builder.setNegativeButton( "Cancel" , null);
				builder.setCancelable(true);
				builder.show();
			}
			// Runs even when the warning was shown, so the address may be read from an idle Wi-Fi
			// connection.
			hostIPAdress = getHostIpAddress();
		}


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// getExternalCacheDir returns null when shared storage is unavailable, so the internal
		// cache directory is used instead.
		File cacheDir = instance.getExternalCacheDir();
		downloadPath = (cacheDir != null ? cacheDir : instance.getCacheDir()).getAbsolutePath();
	}

	public static boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (mNetworkInfo != null)
		{
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	//是否是wifi环境
	public static boolean isWifiConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			// Looks only at the Wi-Fi network, so mobile data alone gives false.
			NetworkInfo wiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wiFiNetworkInfo != null)
			{
				return wiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	//屏幕旋转
	public static void setOrientation(boolean isLandscape)
	{
		if(isLandscape){
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else{
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	//保存图片到相册
	public static void saveImageToAlbum(String filePath) {
		// Copies the file byte by byte into the public Pictures folder under the same name,
		// replacing any file already there. It then asks the media scanner to index the copy. Any
		// exception is swallowed, so the caller gets no sign of failure.
		try {
			File image = new File(filePath);
			FileInputStream in = new FileInputStream(image);
			File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			album.mkdirs();
			File copy = new File(album, image.getName());
			FileOutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
		} catch (Exception e) {

		}
	}

	/**
	 * 设置屏幕亮度为自动调节
	 */
	public static void setScreenModeAuto() {
		Settings.System.putInt(instance.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	//安装APK
	public static void install(String apkPath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Passes the file with the APK MIME type, so the system installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),"application/vnd.android.package-archive");
		instance.startActivity(intent);
	}

	//获取版本号
	public static String getVersion()
	{
		// Stays empty if the package lookup throws.
		String version = "";
		try {
			PackageInfo packageInfo =
					instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {

		}

		return version;
	}

	//获取APP存储路径
	static String downloadPath;
	/**
	 * Holds null until onCreate has set downloadPath.
	 */
	public static String getDownloadDir()
	{
		return downloadPath;
	}

	//获取网速
	private static long lastTotalRxBytes = 0;
	private static long lastTimeStamp = 0;
	public static float getNetSpeed() {
		// Reads device-wide received bytes in KB, or 0 when per-uid stats are unsupported. The
		// rate covers the time since the previous call and is cut down to whole KB before being
		// returned as a float. Example: 2048 KB before and 2560 KB 500 ms later gives 512*1000/500
		// = 1024.
		long nowTotalRxBytes = TrafficStats.getUidRxBytes(instance.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :(TrafficStats.getTotalRxBytes()/1024);//转为KB
		long nowTimeStamp = System.currentTimeMillis();
		long kilobytesPerSecond = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
		// Saved so the next call measures only the interval that follows.
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		return kilobytesPerSecond;
	}

	public static void showShare(String share_text, String share_image) {
		// Sets up the share dialog with the caller's text and image and uses the app name as title
		// and site.
		ShareSDK.initSDK(instance);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(instance.getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(share_text);
		// 添加的图片
		oks.setImageUrl(share_image);
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(instance.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(instance);
	}

	public String getHostIpAddress(){
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		// The packed address keeps its first octet in the low byte, so 0x0100A8C0 is read as
		// 192.168.0.1.
		int ip = wifiInfo.getIpAddress();
		int i1 = (ip & 0xFF);
		ip = ip >>> 8;
		int i2 = (ip & 0xFF);
		ip = ip >>> 8;
		int i3 = (ip & 0xFF);
		ip = ip >>> 8;
		int i4 = (ip & 0xFF);

		return i1+"."+i2+"."+i3+"."+i4;
	}

	/**
	 * Keeps this default unless the debug path in onCreate overwrote it.
	 */
	static String hostIPAdress = "0.0.0.0";

	public static String getLocalIpAddress(){
		return hostIPAdress;
	}
}
