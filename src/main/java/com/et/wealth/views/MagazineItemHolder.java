package com.et.wealth.views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.services.views.CrossFadeImageView;

/** The views of one grid row, kept as the row's tag. */
public class MagazineItemHolder {
	public TextView title;
	public TextView date;
	public TextView price;
	public CrossFadeImageView thumbnail;
	public ImageView freeBadge;
	public Button previewButton;
	public Button readButton;
	public Button downloadButton;
	public ProgressBar progressBar;
}
