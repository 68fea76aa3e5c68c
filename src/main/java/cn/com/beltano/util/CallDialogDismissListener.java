/*
 * Closes the call dialog when its cancel button is clicked. It reads CommonUtils.alertDialog at
 * click time, so it dismisses the dialog that showCallDialog stored last.
 */
package cn.com.beltano.util;

import android.view.View;

class CallDialogDismissListener implements View.OnClickListener {
    final CommonUtils utils;

    CallDialogDismissListener(CommonUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onClick(View v) {
        utils.alertDialog.dismiss();
    }

}
