/*
 * Shows a downloaded ID card image in PersonalAuthActivity once the request completes, by decoding
 * the file at the path given at construction; a failed request only closes the progress dialog.
 */
package cn.com.beltano.logistics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class AuthImageLoadCallback extends RequestCallBack {
    final PersonalAuthActivity activity;
    private final String imagePath;

    AuthImageLoadCallback(PersonalAuthActivity personalAuthActivity, String str) {
        this.activity=personalAuthActivity;
        this.imagePath=str;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null when the file is missing or cannot be decoded, and then the
        // image view is left exactly as it was.
        if (bitmap != null) {
            activity.idCardImage.setVisibility(View.VISIBLE);
            activity.idCardImage.setImageBitmap(bitmap);
        }
    }
}
