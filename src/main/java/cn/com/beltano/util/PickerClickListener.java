/*
 * Handles a tap in the picture-source dialog: it closes the dialog, then index 0 starts the camera
 * and index 1 the gallery through ImagePicker. The indexes follow the item order in
 * showPickDialog, and any other index only closes the dialog.
 */
package cn.com.beltano.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 图片选择点击事件
 */
class PickerClickListener implements android.content.DialogInterface.OnClickListener {
    private final Activity activity;

    PickerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0:
            ImagePicker.takePhoto(activity);
            break;
        case 1:
            ImagePicker.pickFromGallery(activity);
            break;
        }
    }
}
