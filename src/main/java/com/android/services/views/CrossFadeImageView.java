package com.android.services.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.services.util.NetworkUtil;
import com.et.wealth.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/** An image view that loads its picture from an address off the main thread and fades it in. */
public class CrossFadeImageView extends ImageView {
	private String url;

	public CrossFadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindImage(final String url) {
		if (url == null || url.equals(this.url))
			return;
		this.url = url;
		setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					NetworkUtil.copy(new URL(url), out, null);
					return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
				} catch (Exception e) {
					Constants.log("Thumbnail " + url + " failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A recycled view may have been bound to another issue meanwhile.
				if (bitmap != null && url.equals(CrossFadeImageView.this.url)) {
					setAlpha(0f);
					setImageBitmap(bitmap);
					animate().alpha(1f).setDuration(300);
				}
			}
		}.execute();
	}
}
