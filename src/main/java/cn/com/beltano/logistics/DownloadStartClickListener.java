/*
 * Starts the APK update from PersonalMoreActivity's update dialog: it swaps the given button for
 * the given image, opens the progress dialog, calls downloadApk and then closes the update dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class DownloadStartClickListener implements View.OnClickListener {
    final PersonalMoreActivity activity;
    private final ImageView imageView;
    private final Button button;

    DownloadStartClickListener(PersonalMoreActivity personalMoreActivity, ImageView imageView, Button button) {

        this.activity=personalMoreActivity;
        this.imageView=imageView;
        this.button=button;
    }

    @Override
    public void onClick(View v) {
        imageView.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        // ApkDownloadCallback updates this same dialog's progress and closes it on failure.
        activity.progressDialog.show();
        activity.downloadApk();
        activity.updateDialog.dismiss();
    }
}
