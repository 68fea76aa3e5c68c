/*
 * Button handler for a NewsDetailsActivity alert dialog that closes the dialog and leaves the
 * activity's state unchanged.
 */
package cn.com.beltano.logistics;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final NewsDetailsActivity activity;

    DialogDismissClickListener(NewsDetailsActivity newsDetailsActivity) {
        this.activity=newsDetailsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
