package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the MuPDF reader, a renderer not rebuilt here: it shows which file it was opened with. */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Reader: " + getIntent().getData());
		setContentView(text);
	}
}
