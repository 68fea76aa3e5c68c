/*
 * Shows an upload request's progress and outcome in MainActivity's two TextViews. percentView gets
 * the connecting and progress text. textView gets the response body, or the error code and
 * message.
 */
package cn.com.beltano.logistics;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class UploadCallback extends RequestCallBack {
	
	final MainActivity activity;
	
	UploadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.textView.setText(error.getExceptionCode() + ":" + msg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// isUploading separates sending from receiving; for example, 512 of 2048 bytes sent shows
		// upload: 512/2048.
		if (isUploading) {
			activity.percentView.setText("upload: " + current + "/" + total);
		} else {
			activity.percentView.setText("reply: " + current + "/" + total);
		}
	}

	@Override
	public void onStart() {
		activity.percentView.setText("conn...");
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		activity.textView.setText((CharSequence) responseInfo.result);
	}
}
