/*
 * Handles the take-photo button: it passes the activity to ImagePicker.takePhoto first, then
 * dismisses the popup that owns the button.
 */
package cn.com.beltano.util;

import android.app.Activity;
import android.view.View;

class PhotoGraphClickListener implements View.OnClickListener {
    final ImageChoosePopup popup;

    private final Activity activity;

    PhotoGraphClickListener(ImageChoosePopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImagePicker.takePhoto(activity);
        popup.dismiss();
    }
}
