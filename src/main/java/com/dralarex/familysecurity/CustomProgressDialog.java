/*
 * Builds a dialog themed with R.style.CustomDialog whose content, made in code, is a LinearLayout
 * holding a ProgressBar spinner followed by the message text.
 */
package com.dralarex.familysecurity;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog in the CustomDialog style: a spinner beside the message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	/**
	 * Returns the dialog already showing, so callers keep it only to dismiss it later; the
	 * indeterminate flag goes straight to the spinner.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(indeterminate);
		layout.addView(spinner);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}
}
