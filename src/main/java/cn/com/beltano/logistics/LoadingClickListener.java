/*
 * Starts the APK update from the update dialog: it shows the image in place of the button, shows
 * the progress dialog, calls downloadApk, then closes the update dialog.
 */
package cn.com.beltano.logistics;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class LoadingClickListener implements View.OnClickListener {

	private final ImageView imageView;
	private final Button button;
	
	final IndexFragmentActivity activity;
	
	LoadingClickListener(IndexFragmentActivity activity, ImageView imageView, Button button) {
		this.activity = activity;
		this.imageView = imageView;
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		imageView.setVisibility(View.VISIBLE);
		button.setVisibility(View.GONE);
		activity.progressDialog.show();
		activity.downloadApk();
		activity.updateDialog.dismiss();
	}
}
