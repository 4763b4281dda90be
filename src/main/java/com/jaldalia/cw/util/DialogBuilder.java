/*
 * Wraps one Dialog with no title bar and offers chainable setters for its content view, window
 * width, gravity and animation, then show and dismiss.
 */
package com.jaldalia.cw.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题的自定义内容对话框，设置方法可链式调用
 */
public class DialogBuilder {
	private Dialog dialog;

	public DialogBuilder(Context context) {
		dialog = new Dialog(context);
		// A window feature must be requested before content is set, so it is done here, ahead of
		// any setContentView call.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public DialogBuilder setContentView(View view) {
		dialog.setContentView(view);
		return this;
	}

	public DialogBuilder setWidthMatchParent() {
		// Width fills the screen while height fits the content.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public DialogBuilder setGravity(int gravity) {
		dialog.getWindow().setGravity(gravity);
		return this;
	}

	public DialogBuilder setAnimStyle(int style) {
		dialog.getWindow().setWindowAnimations(style);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
