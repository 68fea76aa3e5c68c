/*
 * Closes the image-choose popup when a touch on its content view ends above the pop_img_layout
 * panel, and consumes every touch event it receives.
 */
package cn.com.beltano.util;

import android.view.MotionEvent;
import android.view.View;

import cn.com.beltano.logistics.R;

class ImageChooseOutsideTouchListener implements View.OnTouchListener {
    final ImageChoosePopup popup;

    ImageChooseOutsideTouchListener(ImageChoosePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both values are in the content view's coordinates: with the panel top at 900, a release
        // at y 400 dismisses and one at 950 does not.
        int height = popup.contentView.findViewById(R.id.pop_img_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
