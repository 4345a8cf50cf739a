package com.velrelor.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections through the platform's proxy settings (http.proxyHost, http.proxyPort).
 * The flag is accepted for the callers' signature and not used.
 */
public class NetProxy {

	private static final int CONNECT_TIMEOUT = 15000; // ms
	private static final int READ_TIMEOUT = 30000; // ms

	public static HttpURLConnection getConnection(String url, boolean flag)
			throws IOException {
		// openConnection without a Proxy argument follows the http.proxyHost and http.proxyPort
		// system properties; the tests point these at their local server.
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		return connection;
	}

	public static HttpURLConnection postConnection(String url, boolean flag)
			throws IOException {
		HttpURLConnection connection = getConnection(url, flag);
		// setDoOutput must precede connecting; the caller writes the body afterwards.
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		return connection;
	}
}
