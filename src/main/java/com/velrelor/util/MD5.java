package com.velrelor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String md5(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xf drops the sign extension of negative bytes; two digits per byte
				// keep leading zeros, e.g. 0x0a gives "0a".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every platform provides MD5 and UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
