/*
 * Confirm button of a NewsDetailsActivity dialog; setting isDelete before loadDetails makes
 * NewsDetailsMessageCallback treat the reply as a delete result.
 */
package cn.com.beltano.logistics;

import android.content.DialogInterface;

class NewsDetailsConfirmClickListener implements DialogInterface.OnClickListener {
    final NewsDetailsActivity activity;

    NewsDetailsConfirmClickListener(NewsDetailsActivity newsDetailsActivity) {
        this.activity=newsDetailsActivity;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.isDelete = true;
        activity.loadDetails();
    }
}
