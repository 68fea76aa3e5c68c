/*
 * Stores the hour and minute picked in the send-car time dialog on the activity and shows them in
 * the time text field as HH:mm.
 */
package cn.com.beltano.logistics;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 发车界面选择时间后对应的回调事件 */
class SendCarTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final SendCarActivity activity;

    SendCarTimeSetListener(SendCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // 记录用户选择的时间
        activity.hourNow = hourOfDay;
        activity.minuteNow = minute;
        // 将用户选择的时间转化为指定格式的字符并显示给用户
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        // HH is the 24-hour clock with a leading zero, so hour 9 and minute 5 display as 09:05;
        // the Calendar's date keeps today's value but is not shown.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String string = formatter.format(mCalendar.getTime());
        activity.sendCarTimeText.setText(string);
    }

}
