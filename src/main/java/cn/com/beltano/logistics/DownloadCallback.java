/*
 * Receives the APK download's progress and result. Progress goes into the activity's progress
 * dialog. Success starts installation and shows a toast. Failure closes the dialog and reports the
 * failure.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack<File> {

	final IndexFragmentActivity activity;
	
	private final String url;
	
	DownloadCallback(IndexFragmentActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		activity.installApk(url);
		Toast.makeText(activity.context, "下载完成", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressDialog.dismiss();
		Toast.makeText(activity.context, "下载失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// The max is set again from the reported total on every callback, and both long values are
		// narrowed to int for the dialog.
		activity.progressDialog.setMax((int) total);
		activity.progressDialog.setProgress((int) current);
	}

}
