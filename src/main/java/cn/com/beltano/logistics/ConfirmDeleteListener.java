/*
 * When clicked, sets isDelete on the details activity, calls its loadDetails, then dismisses its
 * delete dialog. MyCarsDetailsCallback branches on that flag.
 */
package cn.com.beltano.logistics;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final MyCarsDetailsActivity activity;

    ConfirmDeleteListener(MyCarsDetailsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.isDelete = true;
        activity.loadDetails();
        activity.deleteDialog.dismiss();
    }
}
