/*
 * A Dialog built from the custom_dialog layout with its own title view and no window title bar.
 * Callers hide the title or the Cancel button and attach the positive action before show. Cancel
 * only dismisses the dialog, while the positive button dismisses it and then runs the listener.
 */
package com.et.wealth.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.et.wealth.R;

/** A dialog with a title, a message, a positive button and a Cancel button that closes it. */
public class CustomDialogLayout extends Dialog {

	public interface PostiveButtonClickListener {
		void setPositiveButtonClick();
	}

	private final TextView title;
	private final TextView message;
	private final Button positive;
	private final Button negative;

	public CustomDialogLayout(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		title = (TextView) findViewById(R.id.dialog_title);
		message = (TextView) findViewById(R.id.dialog_message);
		positive = (Button) findViewById(R.id.dialog_positive);
		negative = (Button) findViewById(R.id.dialog_negative);
		negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setTitle(int titleId) {
		// Sends the id to the layout's own title view instead of the removed window title.
		title.setText(titleId);
	}

	public void removeTitle() {
		title.setVisibility(View.GONE);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void removeNegativeButton() {
		negative.setVisibility(View.GONE);
	}

	/** The button shows the word, closes the dialog and runs the listener. */
	public void SetPositiveButtonClickListener(String word, final PostiveButtonClickListener listener) {
		// The positive button gets its click listener only here.
		positive.setText(word);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.setPositiveButtonClick();
			}
		});
	}
}
