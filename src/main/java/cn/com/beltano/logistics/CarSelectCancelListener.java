/*
 * Only closes the driver-choice dialog, so names checked before cancelling remain in
 * activity.selectedDrivers.
 */
package cn.com.beltano.logistics;

import android.content.DialogInterface;

/**
 * 司机选择对话框取消按钮点击监听类.
 */

class CarSelectCancelListener implements DialogInterface.OnClickListener {
    private final AddOrEditCarActivity activity;

    CarSelectCancelListener(AddOrEditCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
