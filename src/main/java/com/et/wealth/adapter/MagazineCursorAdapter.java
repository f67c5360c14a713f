/*
 * Binds magazine issues from a cursor to grid cells and drives their buy, preview, download and
 * read buttons. getView inflates a cell and stores its MagazineItemHolder as the view tag before
 * the base class calls bindView. bindView wires the click handlers, then lets setAdapterValue pick
 * the visible buttons from price, buy type, purchase flag and whether the issue file is on disk.
 * As the downloader's listener, the adapter keeps ProgressBarMap from product id to the holder
 * showing that download. A start adds an entry and shows the progress bar, updates move that bar,
 * and completion removes the entry and rebinds the cells.
 */
package com.et.wealth.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.services.WidgetService;
import com.android.services.util.NetworkUtil;
import com.android.services.util.StorageUtil;
import com.android.services.views.CrossFadeImageView;
import com.apsalar.sdk.Apsalar;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.et.wealth.R;
import com.et.wealth.constants.Constants;
import com.et.wealth.download.AsyncMagazineDownloader;
import com.et.wealth.download.AsyncPreviewDownloader;
import com.et.wealth.download.BackgroundDownloadingTaskListener;
import com.et.wealth.model.Magazine;
import com.et.wealth.views.CustomDialogLayout;
import com.et.wealth.views.MagazineItemHolder;

import java.io.File;
import java.util.HashMap;

public class MagazineCursorAdapter extends CursorAdapter implements
		BackgroundDownloadingTaskListener {

	/**
	 * Maps each product id with a download under way to the holder that shows its progress. A null
	 * value means no visible cell shows that download, but the key's presence alone still makes a
	 * rebound cell for that product show the progress bar.
	 */
	private HashMap<String, MagazineItemHolder> ProgressBarMap;
	private LayoutInflater inflater;
	/**
	 * The last purchase dialog built; it is replaced on each price click.
	 */
	private CustomDialogLayout dialog;

	public MagazineCursorAdapter(Context context, Cursor c) {
		super(context, c);
		inflater = LayoutInflater.from(context);
		ProgressBarMap = new HashMap<String, MagazineItemHolder>();
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {
		// The holder was attached in getView, so this only works on views that getView created.
		final MagazineItemHolder holder = (MagazineItemHolder) view.getTag();
		final String productId = cursor.getString(cursor
				.getColumnIndex("Itunes_Product_Id"));
		final String content_url = cursor.getString(cursor
				.getColumnIndex("Content"));
		final String preview_url = cursor.getString(cursor
				.getColumnIndex("Preview"));
		final String title = cursor.getString(cursor
				.getColumnIndex("Title"));
		// Local path derived from the content URL; the read button opens this file.
		final String content_local = StorageUtil.getFilepath(content_url);
		Magazine magazine = new Magazine();
		magazine.setContentUrl(content_url);
		magazine.setProductId(productId);
		// The download button's tag carries this issue's product id and URL for its click
		// listener.
		holder.downloadButton.setTag(magazine);
		// A recycled view may now show a product that is still downloading. Re-pointing the entry
		// at this holder sends progress to the visible row instead of the view's earlier item,
		// whose entry no longer points at this holder.
		ProgressBarMap.replaceAll((id, shown) -> shown == holder ? null : shown);
		// An issue still downloading shows only the progress bar, which is now fed through this
		// holder.
		if (ProgressBarMap != null && ProgressBarMap.containsKey(productId)) {
			ProgressBarMap.put(productId, holder);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.previewButton.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.readButton.setVisibility(View.GONE);
		}
		holder.previewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A null or empty preview URL makes the click do nothing.
				if (!TextUtils.isEmpty(preview_url)) {
					new AsyncPreviewDownloader(context, preview_url).execute();
				}
			}
		});

		// A paid issue's price buys it, once confirmed, through the billing screen; the result
		// comes back to the home screen as request 1001.
		holder.price.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog = new CustomDialogLayout(context);
				dialog.setTitle(R.string.subscription_purchase_dialog_title);
				dialog.setMessage(context.getString(R.string.magazine_purchase_dialog_body,
						title, holder.price.getText()));
				dialog.SetPositiveButtonClickListener("Confirm",
						new CustomDialogLayout.PostiveButtonClickListener() {
							public void setPositiveButtonClick() {
								Intent in = new Intent(
										"android.intent.action.LAUNCH_BILLING_ACTIVITY");
								in.putExtra("SKU_KEY_EXTRA", productId);
								in.putExtra("SKU_ITEM_TYPE_EXTRA", "inapp");
								((Activity) context).startActivityForResult(in, 1001);
							}
						});
				dialog.show();
			}
		});

		holder.downloadButton.setOnClickListener(new OnClickListener() {
			// Read once when the listener is built, right after the tag was set for this row. Each
			// rebind installs a new listener with its own copy.
			final Magazine magClicked = (Magazine) holder.downloadButton
					.getTag();

			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					// The event name drops the common prefix, e.g. com.til.etwealth.oneMonth
					// becomes download.oneMonth.
					Apsalar.event("download.<id>".replace(
							"<id>",
							magClicked.getProductId().replace(
									"com.til.etwealth.", "")));
					// The holder goes to the downloader, and the listener set next receives this
					// download's callbacks, which fill ProgressBarMap.
					AsyncMagazineDownloader mAsyncTaskDownloader = new AsyncMagazineDownloader(
							context, magClicked.getProductId(),
							magClicked.getContentUrl(), holder);

					mAsyncTaskDownloader
							.SetBackgroundDownloadingTaskListener(MagazineCursorAdapter.this);

					mAsyncTaskDownloader.execute("");
				} else {
					// Without a network, no download starts and only a notice is shown.
					WidgetService.getInstance()
							.displayNetworkErrorCrouton(context);
				}

			}
		});

		holder.readButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Constants.log("Read Button Clicked Launching PDF Reader...."
						+ "content_local = " + content_local);
				OpenPDFReader(content_local, productId);
			}

			private void OpenPDFReader(final String content_local,
					String productId) {
				// The path must be non-empty and the file must exist. Otherwise the row falls back
				// to the download button so the issue can be fetched again.
				if (!TextUtils.isEmpty(content_local)
						&& new File(content_local).exists()) {
					// The reader receives the local file path as the intent data.
					Uri uri = Uri.parse(content_local);
					Apsalar.event("read.<id>".replace("<id>",
							productId.replace("com.til.etwealth.", "")));
					Intent intent = new Intent(context, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					context.startActivity(intent);
				} else {
					WidgetService.getInstance().showToastFailureCrouton(
							context,
							context.getResources().getString(
									R.string.file_deleted_message));
					holder.progressBar.setVisibility(View.GONE);
					holder.previewButton.setVisibility(View.GONE);
					holder.price.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.readButton.setVisibility(View.GONE);
				}
			}
		});

		// Sets the texts and button visibility. Because a readable local file wins over the
		// progress state, this can replace the progress-bar layout chosen above.
		setAdapterValue(cursor, holder, view);
	}

	private void setAdapterValue(Cursor c, MagazineItemHolder holder,
			final View view) {

		final String content_url = c.getString(c
				.getColumnIndex("Content"));
		final String content_local = StorageUtil.getFilepath(content_url);
		final String productid = c.getString(c
				.getColumnIndex("Itunes_Product_Id"));
		holder.title.setText(c.getString(c
				.getColumnIndex("Title")));

		holder.date.setText(Constants.convertDate(c.getString(c
				.getColumnIndex("Date"))));
		// Price must be a numeric string, since parseFloat throws otherwise. Float text keeps a
		// decimal: "5" shows as "$ 5.0", and "0" hides the price.
		Float price = Float.parseFloat(c.getString(c
				.getColumnIndex("Price")));

		if (price > 0) {
			String isPurchased = c.getString(c
					.getColumnIndex("IsPurchased"));
			if ("true".equalsIgnoreCase(isPurchased)) {
				holder.price.setVisibility(TextView.GONE);
			} else {
				holder.price.setVisibility(TextView.VISIBLE);
				holder.price.setText("$ " + price);
			}
		} else {
			holder.price.setVisibility(TextView.GONE);
		}

		// Free issues get their own background and badge, whatever their price.
		if ("free".equalsIgnoreCase(c.getString(c
				.getColumnIndex("BuyType")))) {
			view.setBackgroundResource(R.drawable.view_background_free);
			holder.freeBadge.setVisibility(ImageView.VISIBLE);
		} else {
			view.setBackgroundResource(R.drawable.view_background);
			holder.freeBadge.setVisibility(ImageView.GONE);
		}

		// Four outcomes: a readable local file shows Read. A free or bought issue without it shows
		// Download, or the progress bar while its id is in ProgressBarMap. Any other issue shows
		// Preview, with the price left as set above.
		if (!StorageUtil.isFileReadable(content_local)) {
			if ("free".equalsIgnoreCase(c.getString(c
					.getColumnIndex("BuyType")))
					|| ("true"
							.equalsIgnoreCase(c.getString(c
									.getColumnIndex("IsPurchased"))))) {
				if (ProgressBarMap != null
						&& ProgressBarMap.containsKey(productid)) {

					holder.readButton.setVisibility(Button.GONE);
					holder.previewButton.setVisibility(Button.GONE);
					holder.downloadButton.setVisibility(Button.GONE);
					holder.progressBar.setVisibility(ProgressBar.VISIBLE);
				} else {
					holder.readButton.setVisibility(Button.GONE);
					holder.previewButton.setVisibility(Button.GONE);
					holder.price.setVisibility(TextView.GONE);
					holder.downloadButton.setVisibility(Button.VISIBLE);
					holder.progressBar.setVisibility(ProgressBar.GONE);
				}

			} else {
				holder.readButton.setVisibility(Button.GONE);
				holder.previewButton.setVisibility(Button.VISIBLE);
				holder.downloadButton.setVisibility(Button.GONE);
				holder.progressBar.setVisibility(ProgressBar.GONE);
			}

		} else {
			holder.readButton.setVisibility(Button.VISIBLE);
			holder.previewButton.setVisibility(Button.GONE);
			holder.downloadButton.setVisibility(Button.GONE);
			holder.progressBar.setVisibility(ProgressBar.GONE);
		}

		String thumbnailUrl = c.getString(c
				.getColumnIndex("Thumbnail"));
		holder.thumbnail.setVisibility(View.VISIBLE);
		// The thumbnail view loads the image from its URL itself.
		holder.thumbnail.bindImage(thumbnailUrl);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only fresh views are inflated and given a holder; recycled views keep theirs. Since the
		// base getView then always gets a non-null view, it binds that view instead of creating
		// one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.magazine_grid_item, null);
			MagazineItemHolder holder = new MagazineItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.price = (TextView) convertView.findViewById(R.id.item_price);
			holder.thumbnail = (CrossFadeImageView) convertView
					.findViewById(R.id.item_thumbnail);
			holder.freeBadge = (ImageView) convertView
					.findViewById(R.id.free_badge);
			holder.previewButton = (Button) convertView
					.findViewById(R.id.item_button_preview);
			holder.readButton = (Button) convertView
					.findViewById(R.id.item_button_read);
			holder.downloadButton = (Button) convertView
					.findViewById(R.id.item_button_download);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);

			convertView.setTag(holder);
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;

	}

	@Override
	public void OnBackGroundTaskStarted(String ProductId,
			MagazineItemHolder holder) {
		// Registering the holder lets later progress updates reach it, and keeps this row on the
		// progress bar when it is rebound.
		if (ProgressBarMap != null) {
			ProgressBarMap.put(ProductId, holder);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.previewButton.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.readButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnBackGroundTaskCompleted(String ProductId, String fileName) {
		// Unknown ids are ignored. Removing the entry and notifying rebinds the cells, so a
		// finished issue shows Read once its file is readable.
		if (ProgressBarMap != null && ProgressBarMap.containsKey(ProductId)) {
			ProgressBarMap.remove(ProductId);
			notifyDataSetChanged();
		}
	}

	/**
	 * The update value goes straight to setProgress, so it is read on the progress bar's own
	 * scale.
	 */
	@Override
	public void OnBackGroundTaskUpdate(String ProductId, Integer update) {
		if (ProgressBarMap != null && ProgressBarMap.get(ProductId) != null) {
			// Progress goes to the holder last bound to this product. Ids no longer in the map, or
			// whose holder now shows another product, are ignored.
			ProgressBarMap.get(ProductId).progressBar.setProgress(update);
		}

	}
}
