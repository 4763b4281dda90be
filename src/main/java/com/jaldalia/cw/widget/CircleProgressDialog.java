/*
 * Builds an alert dialog around a circular progress view with a message, starts the animation,
 * shows the dialog and returns it so the caller can dismiss it.
 */
package com.jaldalia.cw.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaldalia.jxtmobile.R;

public class CircleProgressDialog {

	public static Dialog showDialog(Context context, String contentStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_circle_progress,  null);
		builder.setView(view);
		
		CircleProgress mProgressView = (CircleProgress) view.findViewById(R.id.progress); 
		// The animation starts before show(), so it is already running when the dialog appears.
		mProgressView.startAnim();
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(contentStr);
		
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
