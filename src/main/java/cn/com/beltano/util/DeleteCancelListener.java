/*
 * Dismisses the DeleteConfirmPopup it was created with when the cancel button is clicked, so the
 * delete action does not run.
 */
package cn.com.beltano.util;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
    final DeleteConfirmPopup popup;

    DeleteCancelListener(DeleteConfirmPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
