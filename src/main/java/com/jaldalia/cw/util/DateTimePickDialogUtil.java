/*
 * Shows a date picker inside an alert dialog that starts at the constructor's date or today, and
 * on confirm writes the chosen day into the given TextView before calling the ConfirmOnClick
 * callback.
 */
package com.jaldalia.cw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，确定后把yyyy-MM-dd写入传入的TextView
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;

	public interface ConfirmOnClick {
		void onCofirmClick();
	}

	/**
	 * @param initDateTime
	 *            初始日期yyyy-MM-dd，为空时取今天
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * @param type
	 *            0：只选日期（各调用处均为0）
	 */
	public void dateTimePicKDialog(final ConfirmOnClick confirm, final TextView inputDate, int type) {
		Calendar c = Calendar.getInstance();
		// An unparseable initDateTime is only logged, and the calendar keeps today's date.
		if (!TextUtils.isEmpty(initDateTime)) {
			try {
				c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initDateTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the value passes through unchanged
		// here.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth() is zero-based, hence the +1: month index 2 is written as 03,
						// and %02d pads a day of 5 to 05.
						inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						// The text is set before the callback runs, so the listener can read the
						// new date from the TextView.
						confirm.onCofirmClick();
					}
				}).setNegativeButton("取消", null).show();
	}
}
