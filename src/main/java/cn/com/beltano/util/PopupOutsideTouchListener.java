/*
 * Closes the delete-confirm popup when a touch on its content view ends above pop_layout, and
 * consumes every touch event it receives.
 */
package cn.com.beltano.util;

import android.view.MotionEvent;
import android.view.View;

import cn.com.beltano.logistics.R;

class PopupOutsideTouchListener implements View.OnTouchListener {
    final DeleteConfirmPopup popup;

    PopupOutsideTouchListener(DeleteConfirmPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // getTop is the panel's offset inside the content view, the same frame as event.getY: with
        // a top of 600, a release at 250 dismisses.
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
