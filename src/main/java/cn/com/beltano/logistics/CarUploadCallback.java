/*
 * Handles the reply to uploading car photos for AddOrEditCarActivity. On status "1", each returned
 * file's RAWNAME is matched against six key fields to pick the activity field that gets its
 * FILENAME. Two strings are then built, remark from the two travel-licence images and
 * carNumberPrefix from the four surface images. Each slot uses the new file name, or the known
 * remote name when the new name is empty, and both strings go to activity.saveCar. The upload
 * dialog closes as soon as any reply or failure arrives.
 */
package cn.com.beltano.logistics;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送车辆照片回调.
 */
class CarUploadCallback extends RequestCallBack {
    private final AddOrEditCarActivity activity;

    CarUploadCallback(AddOrEditCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.uploadDialog.dismiss();
        Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT)
            .show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        activity.uploadDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String message = jsonObject.getString("message");
            String status = jsonObject.getString("status");
            if ("1".equals(status)) {
                JSONArray array = jsonObject.getJSONArray("data");
                // Keys are tried in a fixed order and the first one contained wins, so a raw name
                // holding two keys fills only the earlier field. A name matching no key is
                // skipped. A missing FILENAME or RAWNAME throws, and the catch shows the
                // server-error toast without saving.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String fileName = obj.getString("FILENAME");
                    String rawName = obj.getString("RAWNAME");
                    if (rawName.contains(activity.travelLicImgAKey)) {
                        activity.carSourceName = fileName;
                    } else if (rawName.contains(activity.travelLicImgBKey)) {
                        activity.carTypeName = fileName;
                    } else if (rawName.contains(activity.carSurfaceImgAKey)) {
                        activity.startAddressName = fileName;
                    } else if (rawName.contains(activity.carSurfaceImgBKey)) {
                        activity.endAddressName = fileName;
                    } else if (rawName.contains(activity.carSurfaceImgCKey)) {
                        activity.driverName = fileName;
                    } else if (rawName.contains(activity.carSurfaceImgDKey)) {
                        activity.driverPhone = fileName;
                    }
                }
                // 优选车辆行驶证照片名称,如果优选名称为空，则选用原始名称.
                if (!TextUtils.isEmpty(activity.carSourceName)) {
                    activity.remark = activity.carSourceName;
                } else {
                    activity.remark = activity.remoteTravelLicImgA;
                }
                // remark always has two slots joined by one ";", for example "new1.jpg;oldB.jpg"
                // when only image A was uploaded this time.
                activity.remark += ";";
                if (!TextUtils.isEmpty(activity.carTypeName)) {
                    activity.remark += activity.carTypeName;
                } else {
                    activity.remark += activity.remoteTravelLicImgB;
                }
                if (!TextUtils.isEmpty(activity.startAddressName)) {
                    activity.carNumberPrefix = activity.startAddressName;
                } else {
                    activity.carNumberPrefix = activity.remoteCarSurfaceImgA;
                }
                // carNumberPrefix always has four slots joined by three ";", for example
                // "a.jpg;remB;remC;d.jpg" when only images A and D were uploaded.
                activity.carNumberPrefix += ";";
                if (!TextUtils.isEmpty(activity.endAddressName)) {
                    activity.carNumberPrefix += activity.endAddressName;
                } else {
                    activity.carNumberPrefix += activity.remoteCarSurfaceImgB;
                }
                activity.carNumberPrefix += ";";
                if (!TextUtils.isEmpty(activity.driverName)) {
                    activity.carNumberPrefix += activity.driverName;
                } else {
                    activity.carNumberPrefix += activity.remoteCarSurfaceImgC;
                }
                activity.carNumberPrefix += ";";
                if (!TextUtils.isEmpty(activity.driverPhone)) {
                    activity.carNumberPrefix += activity.driverPhone;
                } else {
                    activity.carNumberPrefix += activity.remoteCarSurfaceImgD;
                }
                // 更新车辆信息.
                activity.saveCar(activity.remark, activity.carNumberPrefix);
            } else if ("0".equals(status)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(status)) {
                Toast.makeText(activity.context, "服务器异常!", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "服务器异常!", Toast.LENGTH_SHORT).show();
        }
    }
}
