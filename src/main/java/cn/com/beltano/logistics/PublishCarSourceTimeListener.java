/*
 * Takes the time picked in a TimePickerDialog, stores hour and minute on PublishCarSourceActivity,
 * and writes it to sendCarTime as HH:mm.
 */
package cn.com.beltano.logistics;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class PublishCarSourceTimeListener implements TimePickerDialog.OnTimeSetListener {
	
	final PublishCarSourceActivity activity;

	PublishCarSourceTimeListener(PublishCarSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.hour = hourOfDay;
		activity.minute = minute;
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		// HH is the 24-hour clock with zero padding, so hourOfDay 9 and minute 5 show as "09:05",
		// and 21 and 30 as "21:30".
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm");
		String time=simpleDateFormat.format(calendar.getTime());
		activity.sendCarTime.setText(time);
	}
}
