/*
 * Drives PersonalMoreActivity's progress dialog while an APK download runs, then hands the saved
 * file to installApk. onLoading feeds byte counts into the dialog, onFailure closes it and shows a
 * toast, and onSuccess installs from the path given at construction.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ApkDownloadCallback extends RequestCallBack {
    final PersonalMoreActivity activity;
    /**
     * Local path the download is written to; passed unchanged to installApk on success.
     */
    private final String filePath;

    ApkDownloadCallback(PersonalMoreActivity personalMoreActivity, String str) {
        this.activity=personalMoreActivity;
        this.filePath=str;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.context, "下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Both counts are cast to int and written on each progress event, so the dialog's max and
        // position are the raw byte numbers.
        activity.progressDialog.setMax((int) total);
        activity.progressDialog.setProgress((int) current);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        activity.installApk(filePath);
        Toast.makeText(activity.context, "下载完成", Toast.LENGTH_SHORT).show();
    }
}
