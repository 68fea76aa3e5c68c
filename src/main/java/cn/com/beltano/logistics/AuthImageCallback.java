/*
 * Shows a downloaded authentication image in AuthActivity's ivAuthImageShow, reading it back from
 * imagePath when the download succeeds; a failure is only logged.
 */
package cn.com.beltano.logistics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 获取认证图片回调.
 */
class AuthImageCallback extends RequestCallBack {
    private final String imagePath;
    private final AuthActivity activity;

    AuthImageCallback(AuthActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DebugLog.debug("下载企业认证图片失败：" + error.getMessage() + msg);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // The response itself is not used; the image is decoded from imagePath. decodeFile returns
        // null for a missing or undecodable file, and then the view keeps its current state.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            activity.ivAuthImageShow.setVisibility(View.VISIBLE);
            activity.ivAuthImageShow.setImageBitmap(bitmap);
        }
    }
}
