/*
 * Stores the date picked in the send-car date dialog on the activity and shows it in the date text
 * field formatted as yyyy-MM-dd.
 */
package cn.com.beltano.logistics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 发车界面选择日期后对应的回调事件 */
class SendCarDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final SendCarActivity activity;

    SendCarDateSetListener(SendCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // 记录用户选择的日期
        activity.yearNow = year;
        activity.monthNow = monthOfYear;
        activity.dayNow = dayOfMonth;
        // 将用户选择的时间转化为指定格式的字符并显示给用户
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        // The picker's month is zero-based like Calendar.MONTH, so it is passed unchanged; a month
        // value of 2 is formatted as 03. Hour and minute keep the current time but are not shown.
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String string = formatter.format(mCalendar.getTime());
        activity.sendCarDateText.setText(string);
    }

}
