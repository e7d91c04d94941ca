/*
 * Stacks a date picker and a 24-hour time picker in a dialog. On the positive button it formats
 * the chosen moment into the given TextView. The negative button only closes the dialog and leaves
 * the text unchanged.
 */
package com.galrevan.views.timepick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Picks a date and time in a dialog and writes it to a TextView as "yyyy-MM-dd HH:mm". */
public class TimePick {

	public static void showTime(Activity activity, final TextView textView, String title) {
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar time = Calendar.getInstance();
						// DatePicker's month is zero-based like Calendar's (0 is January), so it
						// passes straight through. Seconds are forced to 0.
						time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						// HH keeps the hour on the 24-hour clock that the picker shows.
						textView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
