/*
 * On confirm, turns activity.selectedDrivers into the names shown in driverView and the id string
 * stored in activity.driverId.
 */
package cn.com.beltano.logistics;

import android.content.DialogInterface;

/**
 * 选择司机后的确定按钮监听器.
 */
class CarSelectConfirmListener implements DialogInterface.OnClickListener {
    private final AddOrEditCarActivity activity;

    CarSelectConfirmListener(AddOrEditCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StringBuilder driverNameBuilder = new StringBuilder();
        StringBuilder driverIdBuilder = new StringBuilder();
        // Names are joined by spaces and ids by commas, in selection order; for example, drivers A
        // (id 7) and B (id 9) give "A B" and "7,9". An empty selection yields two empty strings.
        for (int i = 0; i < activity.selectedDrivers.size(); i++) {
            driverNameBuilder.append(activity.selectedDrivers.get(i));
            driverIdBuilder.append(
                activity.pendingParams.get(activity.selectedDrivers.get(i)));
            if (i < (activity.selectedDrivers.size() - 1)) {
                driverNameBuilder.append(" ");
                driverIdBuilder.append(",");
            }
        }
        activity.driverId = driverIdBuilder.toString();
        activity.driverView.setText(driverNameBuilder.toString());
    }
}
