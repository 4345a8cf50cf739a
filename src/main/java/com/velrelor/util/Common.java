/*
 * Static helpers shared across the app, with no instance state beyond the public appStat field.
 * They cover process and task control, network status checks, HTTP GET and POST through NetProxy
 * with the response read line by line into one string, image download and corner rounding, device,
 * package and storage queries, and text formatting of durations, file sizes and random digits.
 * Most of them catch exceptions and return an empty or zero value instead of throwing.
 */
package com.velrelor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velrelor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class Common {
	public static int appStat = 0;

	private Common() {
	}

	public static void ExitApp(Context context) {
		// Ends the current process at once, without finishing activities; the context is not used.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void HiddenApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the default home activity and launches it explicitly, which sends this app to
		// the background without finishing it.
		ActivityInfo activityInfo = context.getPackageManager()
				.resolveActivity(intent, 0).activityInfo;

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(activityInfo.packageName,
				activityInfo.name));
		context.startActivity(intent);
	}

	public static boolean checkNetWorkState(Context context) {
		boolean flag = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		if (networkinfo != null) {
			// Either flag is enough, so a network that is available but not yet connected counts
			// as up; no active network gives false.
			if (networkinfo.isAvailable() || networkinfo.isConnected()) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * 毫秒转换为 时分秒
	 * 
	 * @param time
	 *            毫秒
	 */
	public static String formatTime(int time) {
		// Milliseconds are truncated to whole seconds and split into hours, minutes and seconds,
		// each padded to two digits. Example: 3725000 gives 3725 s, so 1 h, 2 min, 5 s and
		// "01:02:05"; 100 hours or more print all their digits.
		int second = time / 1000;
		int minute = 0;
		int hour = 0;
		String str = "";

		if (second >= 3600) {
			hour = second / 3600;
		}

		if ((second - hour * 3600) >= 60) {
			minute = (second - hour * 3600) / 60;
		}

		second = second - hour * 3600 - minute * 60;
		str += (hour > 9 ? String.valueOf(hour) : "0" + String.valueOf(hour))
				+ ":";
		str += (minute > 9 ? String.valueOf(minute) : "0"
				+ String.valueOf(minute))
				+ ":";
		str += (second > 9 ? String.valueOf(second) : "0"
				+ String.valueOf(second));
		return str;
	}

	public static String get(String url) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			connection = NetProxy.getConnection(url, false);
			// A non-200 status returns the empty string without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return result;
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			do {
				String line = reader.readLine();
				if (line == null) {
					return result;
				}
				// Line breaks are dropped, so a multi-line body comes back as one joined line.
				result = result + line;
			} while (true);
		} catch (Exception exception) {
			exception.printStackTrace();
			traceLog('d', "COMMON", exception.toString());
			return result;
		} finally {
			traceLog('d', "COMMON", "finally, conn= " + connection);
			if (connection != null)
				connection.disconnect();
		}
	}

	public static String get(String url, boolean flag) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			// Same as the one-argument get, except the flag is passed to NetProxy and errors go to
			// Log instead of traceLog.
			connection = NetProxy.getConnection(url, flag);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				do {
					String line = reader.readLine();
					if (line == null)
						break;
					result = result + line;
				} while (true);
			} else {
				result = "";
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			Log.e("COMMON", exception.toString());
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	public static String getFileType(String filepath) {
		File file = new File(filepath);
		String filename = file.getName();
		// Takes the text after the last dot of the name only, so "a/b.tar.gz" gives "gz"; a name
		// without a dot comes back whole, since lastIndexOf gives -1.
		String extensionName = filename.substring(
				filename.lastIndexOf(".") + 1, filename.length());
		return extensionName;
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param context
	 */
	public static String getIMEI(Context context) {
		PushSharePreference pushSharePreference = new PushSharePreference(
				context);
		// The id is cached in PushSharePreference under "imei", so the device is queried only
		// while no value is stored; later calls return the stored one.
		if (pushSharePreference.getStringValueByKey("imei") == null
				|| pushSharePreference.getStringValueByKey("imei") == "") {
			// 获取IMEI号
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String strIMEI = "";
			if (null != tm) {
				strIMEI = tm.getDeviceId();
			}
			// 如果获取IMEI失败则以默认“353201034901154”上送
			pushSharePreference.saveStringValueToSharePreference("imei",
					(null == strIMEI || "".equals(strIMEI)) ? "353201034901154" : strIMEI);
		}

		return pushSharePreference.getStringValueByKey("imei");
	}

	public static int getRandomByInt(int i) {
		// For positive i the result lies in 0 to i-1; Math.random never reaches 1, so i itself
		// cannot come out.
		return (int) (Math.random() * (i));
	}

	/**
	 * 获得固定长度的随机数
	 * 
	 * @param length
	 */
	public static String getRandomByString(int length) {
		String str = "";
		for (int i = 0; i < length; i++) {
			// Each character is one digit from 0 to 9, so leading zeros are possible, and a length
			// of 0 or less gives an empty string.
			int temp = (int) (Math.random() * 10);
			str = str + String.valueOf(temp);
		}

		return str;
	}

	/**
	 * 获取圆角位图
	 * 
	 * @param bitmap
	 *            原位图
	 * @param roundPx
	 *            圆角半径
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float px = roundPx;
		paint.setAntiAlias(true);
		// The output starts fully transparent; the rounded rectangle becomes a mask whose alpha is
		// all that SRC_IN keeps, so the source bitmap is drawn only inside it and the corners stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, px, px, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 获取软件版本名称
	 */
	public static String getSoftwareVersion(Context context) {
		String str = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// On a failed lookup the empty string is returned.
			str = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 */
	public static int getSoftwareVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// Stays 0 if the package lookup fails.
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getUA() {
		String ua = "android";
		try {
			// Model and release are joined by an underscore and URL-encoded, so a model "A B" with
			// release "4.4" gives "A+B_4.4"; an encoding failure keeps "android".
			ua = URLEncoder
					.encode(Build.MODEL + "_" + Build.VERSION.RELEASE, "utf-8");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return ua;
	}

	public static Bitmap getURLBitmap(String url) {
		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		URL realUrl = null;

		try {
			realUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("COMMON", e.toString());
		}
		if (realUrl == null)
			return bitmap;

		try {
			// 打开连接
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// 获取自网络的输入流
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("COMMON", e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSDCardAvailable() {
		// Only MEDIA_MOUNTED counts; read-only or removed storage gives false.
		return android.os.Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断服务是否已经运行
	 * 
	 * @param context
	 *            Context
	 * @param serviceClassName
	 *            String
	 */
	public static boolean isServiceRunning(Context context,
			String serviceClassName) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		boolean isValid = false;
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(Integer.MAX_VALUE);
		// An empty service list gives false without looping; otherwise the first entry whose class
		// name equals serviceClassName exactly ends the search.
		if (mServiceList.size() > 0) {
			isValid = true;
		}
		for (int i = 0; (i < mServiceList.size()) && isValid; i++) {
			if (mServiceList.get(i).service.getClassName().equals(
					serviceClassName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static boolean isWifiOr3G(Context context) {
		boolean isWifiOr3G = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network gives false. Type names containing "WIFI", "NET" or "MOBILE" in any
		// case match.
		String networkName = networkInfo == null ? null : networkInfo.getTypeName();
		if (null != networkName
				&& (networkName.toUpperCase().indexOf("WIFI") >= 0 || networkName
						.toUpperCase().indexOf("NET") >= 0 || networkName
						.toUpperCase().indexOf("MOBILE") >= 0))
			isWifiOr3G = true;
		return isWifiOr3G;
	}

	public static void openWIFI(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String parseFileSize(long bytes) {
		String str = "";
		// Each unit is used until the value reaches 2048, with integer division truncating.
		// Example: 3,000,000 bytes gives 2929 KB, which is too large, so 2 MB. Values of 2048 GB
		// or more return the empty string.
		if (bytes < 2048L) {
			str = String.valueOf(bytes) + "B";
		} else {
			long value = bytes / 1024L;
			if (value < 2048L) {
				str = String.valueOf(value) + "KB";
			} else {
				value /= 1024L;
				if (value < 2048L) {
					str = String.valueOf(value) + "MB";
				} else {
					value /= 1024L;
					if (value < 2048L) {
						str = String.valueOf(value) + "GB";
					}
				}
			}
		}
		return str;
	}

	public static String post(String url, String body) {
		HttpURLConnection connection = null;
		String str = "";
		try {
			connection = NetProxy.postConnection(url, false);
			OutputStream os = connection.getOutputStream();
			// The body is encoded with the platform default charset.
			os.write(body.getBytes());
			os.flush();
			os.close();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			String line;
			// Line breaks are dropped; if reading fails midway, the lines joined so far are
			// returned.
			for (str = ""; (line = reader
					.readLine()) != null; str = str + line)
				;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return str;
	}

	public static void showDialog(Activity activity, String strTitle,
			String strMessage, int iconDrawableId) {
		// Nothing is shown for a finishing activity, whose window can no longer host a dialog.
		if (!activity.isFinishing()) {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
					activity);
			myAlertDialog.setIcon(iconDrawableId);
			myAlertDialog.setTitle(strTitle);
			myAlertDialog.setMessage(strMessage);
			myAlertDialog
					.setPositiveButton(R.string.common_ok, null);
			myAlertDialog.show();
		}
	}

	public static void traceLog(char level, String tag, String msg) {
	}
}
