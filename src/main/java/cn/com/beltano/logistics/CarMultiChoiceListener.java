/*
 * Keeps activity.selectedDrivers in step with the dialog's checkboxes; which is an index into
 * activity.driverNameArray, so the dialog's items must follow that array's order.
 */
package cn.com.beltano.logistics;

import android.content.DialogInterface;

/**
 * 司机多选监听器,记录所选的司机.
 */
class CarMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final AddOrEditCarActivity activity;

    CarMultiChoiceListener(AddOrEditCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            activity.selectedDrivers.add(activity.driverNameArray[which]);
        } else {
            activity.selectedDrivers.remove(activity.driverNameArray[which]);
        }
    }
}
