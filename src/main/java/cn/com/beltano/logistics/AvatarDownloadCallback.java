/*
 * Completion handler for a file download into imagePath on EditPersonalInfoActivity. On success it
 * shows the saved image in headImageView; on failure it only logs.
 */
package cn.com.beltano.logistics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.ImagePicker;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class AvatarDownloadCallback extends RequestCallBack<File> {
	final EditPersonalInfoActivity activity;
	private final String imagePath;

	AvatarDownloadCallback(EditPersonalInfoActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DebugLog.debug("下载用户头像失败：" + error.getMessage() + msg);
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		// This decode only tests that the downloaded file is a readable image. The view gets a
		// bitmap decoded separately by ImagePicker.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap != null) {
			activity.headImageView.setImageBitmap(ImagePicker.decodeBitmap(imagePath));
		}
	}
}
