/*
 * Gathers device facts into static fields when an instance is constructed: screen size in pixels,
 * inches and dp, locale and orientation, free memory, package name and version code, a coarse
 * network location, and the CPU core count. The static getters only read these fields, so they
 * return zero or null until the constructor has run once. Construction also registers a location
 * listener, which stop() removes; getCoarseLocation uses the manager kept for that listener.
 * IdInfor derives a device id kept in a private file, and sendDeviceConfig hands that id to an
 * uploader on a new thread.
 */
package com.velrelor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velrelor.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceConfig {
	/**
	 * Static and overwritten by each construction, so the last instance built decides what every
	 * reader sees.
	 */
	public static int widthPx = 0;
	public static int heightPx = 0;
	public static float density = 0;
	public static float sizeX = 0;
	public static float sizeY = 0;
	public static int orientation = 0;
	public static int screenWidthDp=0;
	public static int screenHeightDp=0;
	public static int apkVersionCode = 0;
	public static int numOfCores;
	public static long availMemMB;
	public static String dtype;
	public static String language;
	/**
	 * Set once at class load from the running SDK level, e.g. "android.SDK_INT_10".
	 */
	public static String OS = "android.SDK_INT_" + Build.VERSION.SDK_INT;
	public static String packageName;
	
	private static LocationManager locationManager = null;
	private static DeviceLocationListener locationListener = null;
	public static Location lastKnownCoarseLocation = null;

	public DeviceConfig(Context context){
		DisplayMetrics md = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		display.getMetrics(md);
		widthPx = md.widthPixels;
		heightPx = md.heightPixels;
		density = md.density;
		// Physical size in inches: 480 px across at 240 dpi gives 2.0.
		sizeX = (float)widthPx/md.xdpi;
		sizeY = (float)heightPx/md.ydpi;
		
		// density is a float, so the division is not truncated: 480 px at density 1.5 rounds to
		// 320 dp.
		screenWidthDp = Math.round(widthPx/density);
		screenHeightDp = Math.round(heightPx/density);
		
		dtype = Common.getUA();
		
		language = context.getResources().getConfiguration().locale.toString();
		orientation = context.getResources().getConfiguration().orientation;
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes; integer division by 1048576 truncates to whole MiB, so 700.5 MiB
		// becomes 700.
		availMemMB = memoryInfo.availMem/(1024*1024);
		try {
			PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = context.getPackageName();
			apkVersionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the package name is left empty and the version code is -1 so
			// readers can tell failure apart from a real code.
			packageName = "";
			apkVersionCode = -1; //get failure
			e.printStackTrace();
		}
		
		stop(); // drops the listener an earlier instance registered
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new DeviceLocationListener(this);
		try {
			// Asks for network-provider fixes at most every 30000 ms and only after a move of
			// 10000 m; any exception here, such as a missing permission, leaves the location null
			// for the fallback below.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 1000, 10*1000, locationListener);
			lastKnownCoarseLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
			lastKnownCoarseLocation = null;
		}
		// Without a known fix a location is built whose coordinates of -999 lie outside any real
		// latitude or longitude, so readers can tell it apart from a fix.
		if (lastKnownCoarseLocation == null) {
			lastKnownCoarseLocation = new Location(context.getString(R.string.network_provider_name));
			lastKnownCoarseLocation.reset();
			lastKnownCoarseLocation.setProvider(context.getString(R.string.network_provider_name));
			lastKnownCoarseLocation.setLongitude(-999f);
			lastKnownCoarseLocation.setLatitude(-999f);
		}
		
		numOfCores = countCpuCores();
	}
	
	public static float getInchSizeX(){
		return sizeX;
	}
	
	public static float getInchSizeY(){
		return sizeY;
	}
	
	public static float getSquareInchArea(){
		return sizeX * sizeY;
	}
	
	public static float getDensity(){
		return density;
	}
	
	public static int getPixelWidth(){
		return widthPx;
	}
	
	public static int getPixelHeight(){
		return heightPx;
	}
	
	public static int getScreenWidthDp(){
		return screenWidthDp;
	}
	
	public static int getScreenHeightDp(){
		return screenHeightDp;
	}
	
	public static String getLanguage(){
		return language;
	}
	
	/**
	 * Counts entries in the kernel's cpu directory named "cpu" plus exactly one digit, so cpu0 to
	 * cpu3 give 4 while cpufreq and cpuidle do not match and cpu10 or above is not counted.
	 */
	private int countCpuCores() {
		class CpuCoreFilter implements FileFilter {
		    public boolean accept(File pathname) {
		        //Check if filename is "cpu", followed by a single digit number
		        if(Pattern.matches("cpu[0-9]", pathname.getName())) {
		            return true;
		        }
		        return false;
		    }      
		}
		
		// If the directory cannot be listed, listFiles returns null, reading its length throws,
		// and the catch reports a single core.
		try {
		        //Get directory containing CPU info
		        File dir = new File("/sys/devices/system/cpu/");
		        //Filter to only list the devices we care about
		        File[] files = dir.listFiles(new CpuCoreFilter());
		        //Return the number of cores (virtual CPU devices)
		        return files.length;
		    } catch(Exception e) {
		        //Default to return 1 core
		        return 1;
		    }
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Unregisters the listener and nulls both references, so calling it twice, or before any
	 * construction, does nothing harmful.
	 */
	public static void stop() {
		if (locationManager  != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = null;
		locationManager = null;
	}
	
	/**
	 * Needs locationManager set, so call it only after construction and before stop(); a null
	 * fresh reading keeps the previous cached location.
	 */
	public static Location getCoarseLocation() {
		Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastKnown != null) {
			lastKnownCoarseLocation = lastKnown;
		}
		return lastKnownCoarseLocation;
	}
	
	/**
	 * All three must hold: density at most 1, one core and an SDK below GINGERBREAD_MR1; before
	 * construction numOfCores is 0, so it returns false.
	 */
	public static boolean isLowEndDevice() {
		if (density <= 1 && numOfCores == 1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * The id is read on the caller's thread, which may do file I/O; only the upload runs on the
	 * new thread, and errors in getting the id or starting the thread are printed and swallowed.
	 */
	public static void sendDeviceConfig(Context ctx, String locationString) {
		try {
			String myDeviceId = IdInfor.getDeviceId(ctx, 0);
			Thread uploader = new Thread(new DeviceConfigUploader(myDeviceId, locationString), "sendDeviceConfig");
			uploader.start();
		} catch (Exception e) {
			e.printStackTrace();
		} // end try..catch 
	}  // end send DeviceConfig

	public static class IdInfor {

		public static String getDeviceId(Context context) {
			return getDeviceId(context, 0);
		}

		/**
		 * Mode 1 returns the telephony device id with nothing stored; mode 5 skips the file and
		 * ANDROID_ID and always makes and saves a new id; any other mode tries the file, then
		 * ANDROID_ID, then a new id. Synchronized so two callers cannot both write the file at
		 * once.
		 */
		public static synchronized String getDeviceId(Context context, int mode) { 
			final String cache_name = "velrelor_file";
			String uniqueId;
			FileOutputStream fos = null;

			if (mode == 1 ) { // IMEI
				TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
				return telephonyManager.getDeviceId();
			}

			if (mode != 5) { // mode 5 always generates a new id
				byte[] cache = new byte[25];  // if not fetch from file, then generate
				int bytesRead;
				FileInputStream fis = null;
				try {
					fis = context.openFileInput(cache_name);
					// A single read into 25 bytes, so a longer file is cut to its first 25 bytes; an empty
					// file reads -1 and gives "".
					bytesRead = fis.read(cache, 0, cache.length); // just read once !!!
					fis.close();
					uniqueId = new String(cache, 0, Math.max(bytesRead, 0));
				}
				catch (FileNotFoundException e) { // if no such file
					uniqueId  = "";
				}
				catch (IOException e) {
				    e.printStackTrace();
					uniqueId  = "";
				} // end try...catch

				// A stored id longer than 8 characters is used as is; one over 23 is cut to 23,
				// its dashes and underscores removed, and the shorter form written back for next
				// time.
				if (uniqueId.length() > 8) {
					if (uniqueId.length()> Const.DEVICE_ID_MAX_LENGTH) {
						String tokenGot = uniqueId.substring(0, Const.DEVICE_ID_MAX_LENGTH);
						uniqueId = tokenGot.replace('-', '_');
						uniqueId = uniqueId.replaceAll("_", "");
						try {
							fos = context.openFileOutput(cache_name, Context.MODE_PRIVATE);
							fos.write(uniqueId.getBytes());
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} // end try...catch		
					}  // end if
					return uniqueId;
				}

				// Reached only when the file is missing, unreadable or holds 8 characters or
				// fewer.
				String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				if ( ! "9774d56d682e549c".equals(android_id) ) { // this android_id is shared by many devices
					return android_id;
				}
			}

			// A UUID's first 23 characters are 8-4-4-4 hex groups with 3 dashes, so the saved id
			// is 20 hex characters.
			uniqueId = UUID.randomUUID().toString(); 
			// trim the UUID to at most DEVICE_ID_MAX_LENGTH characters
			String tokenGot = uniqueId.length() > Const.DEVICE_ID_MAX_LENGTH ? uniqueId.substring(0, Const.DEVICE_ID_MAX_LENGTH) : uniqueId;
			uniqueId = tokenGot.replace('-', '_');
			uniqueId = uniqueId.replaceAll("_", "");

			try {
				fos = context.openFileOutput(cache_name, Context.MODE_PRIVATE);
				fos.write(uniqueId.getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} // end try...catch		
			return uniqueId;		
		} // end method getDeviceId 

		/**
		 * Keeps a separate full UUID, dashes included, in its own file; the first call creates the
		 * file and later calls return the copy held in memory, with any I/O error rethrown
		 * unchecked.
		 */
		public static class Installation {
			private static String cachedId = null;
			public synchronized static String id(Context context) {
				if (cachedId == null) {
					File installation = new File(context.getFilesDir(), "INSTALLATION");
					try {
						if (!installation.exists())
							writeInstallationFile(installation);
						cachedId = readInstallationFile(installation);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				return cachedId;
			}

			private static String readInstallationFile(File installation) throws IOException {
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				// Reads the whole file in one call, so the id is exactly the bytes last written by
				// writeInstallationFile.
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				return new String(bytes);
			}

			private static void writeInstallationFile(File installation) throws IOException {
				FileOutputStream out = new FileOutputStream(installation);
				String id = UUID.randomUUID().toString();
				out.write(id.getBytes());
				out.close();
			}
		}
	}
}
