/*
 * Keeps OpenLocationServiceActivity's interval tip and fee in step with the frequency field: on
 * each edit it rebuilds the tip from the field's text and the unit label, then calls calculateFee.
 */
package cn.com.beltano.logistics;

import android.text.Editable;
import android.text.TextWatcher;

class LocationIntervalWatcher implements TextWatcher {
    final OpenLocationServiceActivity activity;

    LocationIntervalWatcher(OpenLocationServiceActivity openLocationServiceActivity) {
        this.activity=openLocationServiceActivity;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String frequencyStr = activity.frequencyEdit.getText().toString();
        // An empty field is shown as 0, so clearing it gives a tip with 0 followed by the unit
        // label rather than a blank.
        if (frequencyStr.equals("")) {
            activity.frequencyTipsText.setText("即每隔0" + activity.frequencyUnitText.getText().toString() + "系统自动定位一次");
        }else {
            activity.frequencyTipsText.setText("即每隔" + frequencyStr + activity.frequencyUnitText.getText().toString() + "系统自动定位一次");
        }
        // Called after every change, including one that empties the field, so the fee follows each
        // keystroke.
        activity.calculateFee();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
