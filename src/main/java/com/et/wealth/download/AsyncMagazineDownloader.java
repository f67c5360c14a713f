/*
 * Runs in the background to download one issue's PDF to the path StorageUtil gives for its content
 * address. On the main thread it tells an optional listener when it starts, each percent and when
 * it ends, passing the product id and the grid row holder. The result is the stored path, or null
 * when no folder is set yet, the copy fails or the rename fails; a null result shows a failure
 * crouton before the listener hears of it.
 */
package com.et.wealth.download;

import android.content.Context;
import android.os.AsyncTask;

import com.android.services.WidgetService;
import com.android.services.util.NetworkUtil;
import com.android.services.util.StorageUtil;
import com.et.wealth.R;
import com.et.wealth.constants.Constants;
import com.et.wealth.views.MagazineItemHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.function.IntConsumer;

/** Downloads an issue's PDF to StorageUtil.getFilepath(contentUrl), telling the listener how it goes. */
public class AsyncMagazineDownloader extends AsyncTask<String, Integer, String> {
	private final Context context;
	private final String productId;
	private final String contentUrl;
	private final MagazineItemHolder holder;
	/**
	 * Must be set before execute for onPreExecute to report the start; while it is null every
	 * callback is skipped.
	 */
	private BackgroundDownloadingTaskListener listener;

	public AsyncMagazineDownloader(Context context, String productId, String contentUrl, MagazineItemHolder holder) {
		this.context = context;
		this.productId = productId;
		this.contentUrl = contentUrl;
		this.holder = holder;
	}

	public void SetBackgroundDownloadingTaskListener(BackgroundDownloadingTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.OnBackGroundTaskStarted(productId, holder);
	}

	@Override
	protected String doInBackground(String... params) {
		String path = StorageUtil.getFilepath(contentUrl);
		// The consumer runs on the background thread inside copy, and publishProgress hands each
		// percent to onProgressUpdate on the main thread.
		return path != null && download(contentUrl, new File(path), new IntConsumer() {
			public void accept(int percent) {
				publishProgress(percent);
			}
		}) ? path : null;
	}

	/**
	 * Fetches an address into a file, through a partial file so that a failed download leaves no
	 * file behind.
	 */
	static boolean download(String url, File file, IntConsumer percent) {
		// Bytes go to a sibling file, so a.pdf is written to a.pdf.part and appears under its own
		// name only through the rename, whose boolean is the result.
		File partial = new File(file.getPath() + ".part");
		try (OutputStream out = new FileOutputStream(partial)) {
			NetworkUtil.copy(new URL(url), out, percent);
		} catch (Exception e) {
			Constants.log("Download of " + url + " failed: " + e);
			partial.delete();
			return false;
		}
		return partial.renameTo(file);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null)
			listener.OnBackGroundTaskUpdate(productId, values[0]);
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null)
			WidgetService.getInstance().showToastFailureCrouton(context, context.getString(R.string.download_failed));
		if (listener != null)
			listener.OnBackGroundTaskCompleted(productId, path);
	}
}
