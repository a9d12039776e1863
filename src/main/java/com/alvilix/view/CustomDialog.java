/*
 * Builds a dialog with a title, a message and up to two buttons from one layout. Builder collects
 * texts and listeners through chained setters. create inflates the layout, fills it, wires each
 * button through initButton and sizes the window. Each create call makes a new dialog from the
 * Builder's current values.
 */
package com.alvilix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvilix.activity.R;

/**
 * 自定义提示框：标题、内容，以及可选的确认/取消按钮
 * 
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Chained setters return this, so calls can be strung together before create.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * Each listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated without a parent, because setContentView attaches it to the dialog.
			View layout = inflater.inflate(R.layout.custom_dialog_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			initButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);

			// The width scales from a 720 px design, as in CamerasView.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// Example: a 1080 px wide screen gives 1080 * 500 / 720 = 750 px; multiplying before
			// dividing keeps integer precision.
			params.width = context.getResources().getDisplayMetrics().widthPixels * 500 / 720;
			dialog.getWindow().setAttributes(params);
			return dialog;
		}

		/**
		 * A button without text is hidden. Without a listener a click only closes the dialog.
		 */
		private void initButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only null hides the button; an empty string still shows a blank button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Once a listener is given, the dialog closes only if the listener
						// dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
