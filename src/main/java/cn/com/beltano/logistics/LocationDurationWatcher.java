/*
 * Keeps OpenLocationServiceActivity's duration tip and fee in step with the duration field: on
 * each edit it rebuilds the tip from the field's text and the unit label, then calls calculateFee.
 */
package cn.com.beltano.logistics;

import android.text.Editable;
import android.text.TextWatcher;

class LocationDurationWatcher implements TextWatcher {
    final OpenLocationServiceActivity activity;

    LocationDurationWatcher(OpenLocationServiceActivity openLocationServiceActivity) {
        this.activity=openLocationServiceActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String periodStr = activity.periodEdit.getText().toString();
        // An empty field is shown as 0, so clearing it gives a tip with 0 followed by the unit
        // label rather than a blank.
        if (periodStr.equals("")) {
            activity.periodTipsText.setText("定位开通后，0" + activity.periodUnitText.getText().toString() + "内，系统按定位频率进行定位");
        }else {
            activity.periodTipsText.setText("定位开通后，" + periodStr + activity.periodUnitText.getText().toString() + "内，系统按定位频率进行定位");
        }
        // Called after every change, including one that empties the field, so the fee follows each
        // keystroke.
        activity.calculateFee();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
