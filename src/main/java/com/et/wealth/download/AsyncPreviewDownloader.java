/*
 * Runs in the background to fetch a preview PDF into the app cache, named after the address's last
 * path segment, using the same partial-file download as issues. It then opens the stored file in
 * MuPDFActivity with a view intent, or shows a failure crouton when nothing was stored.
 */
package com.et.wealth.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.services.WidgetService;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.et.wealth.R;

import java.io.File;

/** Fetches an issue's preview PDF into the cache and opens it in the reader. */
public class AsyncPreviewDownloader extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final String previewUrl;

	public AsyncPreviewDownloader(Context context, String previewUrl) {
		this.context = context;
		this.previewUrl = previewUrl;
	}

	@Override
	protected String doInBackground(Void... params) {
		File file = new File(context.getCacheDir(), Uri.parse(previewUrl).getLastPathSegment());
		// Passing no progress consumer means no percent is reported for a preview.
		return AsyncMagazineDownloader.download(previewUrl, file, null) ? file.getAbsolutePath() : null;
	}

	@Override
	protected void onPostExecute(String path) {
		if (path == null) {
			WidgetService.getInstance().showToastFailureCrouton(context, context.getString(R.string.download_failed));
			return;
		}
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(path));
		context.startActivity(intent);
	}
}
