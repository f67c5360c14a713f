/*
 * Network helpers: a connectivity check, and a streaming copy from an HTTP address into any output
 * stream, which the feed sync and the download tasks call on background threads. The copy reads in
 * 8 KiB chunks, reports progress only when the server sends a length, and disconnects even when it
 * throws.
 */
package com.android.services.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.IntConsumer;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Writes what the address serves to out, telling percent (0 to 100) of a known length as it
	 * goes; an answer other than 200 is an IOException.
	 */
	public static void copy(URL url, OutputStream out, IntConsumer percent) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + " answered " + connection.getResponseCode());
			// getContentLengthLong gives -1 when the length is unknown, so the length > 0 check
			// below skips progress then; 4096 of 16384 bytes reports 25.
			long length = connection.getContentLengthLong(), done = 0;
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				done += n;
				if (percent != null && length > 0)
					percent.accept((int) (done * 100 / length));
			}
		} finally {
			connection.disconnect();
		}
	}
}
