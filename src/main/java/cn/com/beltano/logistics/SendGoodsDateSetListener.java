/*
 * Keeps the date picked in the send-goods date dialog in the activity's selected fields and shows
 * it in the date view as yyyy-MM-dd.
 */
package cn.com.beltano.logistics;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 发货界面选择日期后对应的回调事件 */
class SendGoodsDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final SendGoodsActivity activity;

    SendGoodsDateSetListener(SendGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // 记录用户选择的日期
        activity.selectedYear = year;
        activity.selectedMonth = monthOfYear;
        activity.selectedDay = dayOfMonth;

        // 将用户选择的时间转化为指定格式的字符并显示给用户
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based like the picker's, so monthOfYear goes in unchanged and
        // month 0 displays as 01; hour and minute keep the current time but are not formatted.
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String string = formatter.format(mCalendar.getTime());
        activity.sendGoodsDateView.setText(string);

    }

}
