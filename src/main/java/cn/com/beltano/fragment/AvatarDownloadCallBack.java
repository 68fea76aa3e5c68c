/*
 * Handles the result of an avatar download. A failure is only logged. A success sets the owning
 * fragment's head image to the bitmap that ImagePicker.decodeBitmap returns for the stored url.
 */
package cn.com.beltano.fragment;

import android.graphics.BitmapFactory;

import cn.com.beltano.util.DebugLog;
import cn.com.beltano.util.ImagePicker;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 异步下载用户头像
 */
class AvatarDownloadCallBack extends RequestCallBack {
	
	final MineFragment fragment;
	/**
	 * 图片地址
	 */
	private final String url;

	AvatarDownloadCallBack(MineFragment fragment,String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		DebugLog.debug("下载头像失败！");
	}

	/**
	 * The shown bitmap comes from the url given to the constructor, not from the path of the
	 * response's downloaded file.
	 */
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		DebugLog.debug("下载头成功！");
		// 解码下载的图片
		BitmapFactory.decodeFile(((File) responseInfo.result)
				.toString());
		// 显示头像
		fragment.headImage.setImageBitmap(ImagePicker.decodeBitmap(url));
	}
}
