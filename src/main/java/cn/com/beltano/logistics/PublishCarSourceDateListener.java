/*
 * Takes the date picked in a DatePickerDialog, stores year, month and day on
 * PublishCarSourceActivity, and writes it to sendCarDate as yyyy-MM-dd.
 */
package cn.com.beltano.logistics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class PublishCarSourceDateListener implements DatePickerDialog.OnDateSetListener {
	
	final PublishCarSourceActivity activity;

	PublishCarSourceDateListener(PublishCarSourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.year = year;
		// monthOfYear is zero-based, as Calendar.MONTH is, so picking March stores 2 and formats
		// as "-03-".
		activity.month = monthOfYear;
		activity.day = dayOfMonth;
		// Starts from the current moment, and only the date fields are replaced before formatting.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		String date=simpleDateFormat.format(calendar.getTime());
		activity.sendCarDate.setText(date);
	}
}
