package com.android.services.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Where issue files are kept on the device: one file an address, named after its last part. */
public class StorageUtil {
	private static StorageUtil instance;
	private final File folder;

	private StorageUtil(Context context) {
		File external = context.getExternalFilesDir(null);
		folder = new File(external != null ? external : context.getFilesDir(), "issues");
		folder.mkdirs();
	}

	/** Sets the folder from this context's storage. */
	public static StorageUtil getInstance(Context context) {
		instance = new StorageUtil(context);
		return instance;
	}

	/** The local file for an address, or null before getInstance has set the folder. */
	public static String getFilepath(String url) {
		String name = url == null ? null : Uri.parse(url).getLastPathSegment();
		if (instance == null || name == null)
			return null;
		return new File(instance.folder, name).getAbsolutePath();
	}

	public static boolean isFileReadable(String path) {
		return path != null && new File(path).canRead();
	}
}
