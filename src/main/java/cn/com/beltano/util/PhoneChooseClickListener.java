/*
 * Handles the gallery button: it passes the activity to ImagePicker.pickFromGallery first, then
 * dismisses the popup that owns the button.
 */
package cn.com.beltano.util;

import android.app.Activity;
import android.view.View;

class PhoneChooseClickListener implements View.OnClickListener {
    final ImageChoosePopup popup;

    private final Activity activity;

    PhoneChooseClickListener(ImageChoosePopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImagePicker.pickFromGallery(activity);
        popup.dismiss();
    }


}
