package com.velrelor.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A UUID is written once to the INSTALLATION file in the app files dir and then kept in memory for
 * later calls.
 */
public class DeviceConfig$IdInfor$Installation {
	private static String cachedId = null;
	public synchronized static String id(Context context) {
		if (cachedId == null) {
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				cachedId = readInstallationFile(installation);
			} catch (Exception e) {
				// I/O failures are rethrown unchecked, so callers see no checked exception.
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Decoded with the platform default charset, the same one getBytes used when writing.
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
