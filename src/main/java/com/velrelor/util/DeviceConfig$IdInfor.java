package com.velrelor.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DeviceConfig$IdInfor {

	public static String getDeviceId(Context context) {
		return getDeviceId(context, 0);
	}

	/**
	 * Mode 1 returns the telephony device id. Mode 5 always makes a new id. Other modes try the
	 * cache file, then ANDROID_ID, then a new id.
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
			
			// Cached ids of 8 chars or fewer are ignored. Longer ones over 23 chars are cut,
			// stripped and written back, so the next read returns the short form.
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
			
			String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			// A null ANDROID_ID also passes this check and is returned as null.
			if ( ! "9774d56d682e549c".equals(android_id) ) { // this android_id is shared by many devices
				return android_id;
			}
		}
		
		uniqueId = UUID.randomUUID().toString(); 
		// trim the UUID to at most DEVICE_ID_MAX_LENGTH characters
		String tokenGot = uniqueId.length() > Const.DEVICE_ID_MAX_LENGTH ? uniqueId.substring(0, Const.DEVICE_ID_MAX_LENGTH) : uniqueId;
		// Together with the next line, this removes all hyphens.
		uniqueId = tokenGot.replace('-', '_');
		uniqueId = uniqueId.replaceAll("_", "");
		
		// If the write fails, the id is still returned but not saved, so the next call produces a
		// different one.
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
} // end IdInfor
