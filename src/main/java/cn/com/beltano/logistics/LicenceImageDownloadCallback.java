/*
 * Completion handler for downloading the business licence image to imagePath on
 * EnterpriseAuthActivity; failures are only logged.
 */
package cn.com.beltano.logistics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class LicenceImageDownloadCallback extends RequestCallBack<File> {
	final EnterpriseAuthActivity activity;
	private final String imagePath;

	LicenceImageDownloadCallback(EnterpriseAuthActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DebugLog.debug("下载企业认证图片失败：" + error.getMessage() + msg);
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		// The image view is made visible only when the saved file decodes to a bitmap. A download
		// that is not a readable image leaves the view as it was.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			activity.licenceImageView.setVisibility(View.VISIBLE);
			activity.licenceImageView.setImageBitmap(bitmap);
		}
	}
}
