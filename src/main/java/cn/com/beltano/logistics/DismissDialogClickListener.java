/*
 * Click handler that closes PersonalMoreActivity's update dialog without touching download or
 * version state.
 */
package cn.com.beltano.logistics;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final PersonalMoreActivity activity;

    DismissDialogClickListener(PersonalMoreActivity personalMoreActivity) {
        this.activity=personalMoreActivity;
    }

    @Override
    public void onClick(View v) {
        activity.updateDialog.dismiss();
    }
}
