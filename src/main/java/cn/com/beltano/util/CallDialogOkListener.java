/*
 * Click handler for a call dialog's OK button: it starts a phone call to the stored number through
 * the CommonUtils context, then dismisses that helper's alert dialog.
 */
package cn.com.beltano.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallDialogOkListener implements View.OnClickListener {
    final CommonUtils utils;
    private final String phone;

    CallDialogOkListener(CommonUtils utils, String phone) {
        this.utils = utils;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        utils.context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        utils.alertDialog.dismiss();
    }

}
