/*
 * Shows a downloaded car image in the ImageView given at construction, reading it back from
 * imagePath once the download succeeds; a failure is only logged.
 */
package cn.com.beltano.logistics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 下载车辆图片回调.
 */

class CarImageCallback extends RequestCallBack {
    private final AddOrEditCarActivity activity;
    private final String imagePath;
    private final ImageView imageView;

    CarImageCallback(AddOrEditCarActivity activity, String imagePath, ImageView imageView) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.imageView = imageView;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DebugLog.debug("下载图片失败！");
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // The response itself is ignored. decodeFile returns null for a missing or undecodable
        // file, and then the view is left as it was.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }
}
