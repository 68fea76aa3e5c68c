/*
 * Dismisses the ImageChoosePopup it was created with when its cancel button is clicked, without
 * picking an image.
 */
package cn.com.beltano.util;

import android.view.View;

class ImageCancelListener implements View.OnClickListener {
    final ImageChoosePopup popup;

    ImageCancelListener(ImageChoosePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
