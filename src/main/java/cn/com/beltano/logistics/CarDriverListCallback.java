/*
 * Fetches the driver list for AddOrEditCarActivity and fills three activity fields used by the
 * driver-choice dialog. pendingParams maps each driver name to its id, driverNameList collects the
 * names, and driverNameArray mirrors that list as an array. CarMultiChoiceListener reads
 * driverNameArray by index, and CarSelectConfirmListener turns the chosen names back into ids
 * through pendingParams. State "0" shows the server's message and "-1" a generic error.
 */
package cn.com.beltano.logistics;

import android.widget.Toast;

import cn.com.beltano.entity.Driver;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取司机列表.
 */
class CarDriverListCallback extends RequestCallBack {
    private final AddOrEditCarActivity activity;

    CarDriverListCallback(AddOrEditCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(activity.context, "发送请求失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        try {
            JSONObject jsonObject = new JSONObject((String) responseInfo.result);
            String state = jsonObject.getString("state");
            String message = jsonObject.getString("message");
            if ("1".equals(state)) {
                DebugLog.debug("获取司机成功！");
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Driver driver = new Driver();
                    driver.setDriverHeadImg(CommonUtils.optString(obj, "DRIVERHEADIMG", ""));
                    driver.setDriverName(CommonUtils.optString(obj, "DRIVERNAME", ""));
                    driver.setDriverID(CommonUtils.optString(obj, "DRIVERID", ""));
                    // getInt throws if ISDELETE is missing or not a number. That ends the loop,
                    // keeping the drivers already added. Any non-zero value marks the driver as
                    // deleted.
                    driver.setDelete(obj.getInt("ISDELETE") != 0);
                    driver.setIdCardIMG(CommonUtils.optString(obj, "IDCARDIMG", ""));
                    driver.setCreateTime(CommonUtils.optString(obj, "CREATETIME", ""));
                    driver.setStatus(CommonUtils.optString(obj, "STATUS", ""));
                    driver.setDriverMobile(CommonUtils.optString(obj, "DRIVERMOBILE", ""));
                    driver.setUpdateTime(CommonUtils.optString(obj, "UPDATETIME", ""));
                    driver.setDriverLicImg(CommonUtils.optString(obj, "DRIVERLICIMG", ""));
                    driver.setIdCardNum(CommonUtils.optString(obj, "IDCARDNUM", ""));
                    driver.setUserID(CommonUtils.optString(obj, "USERID", ""));
                    // Keyed by name, so two drivers named the same keep only the later id in the
                    // map, while the name list holds both names.
                    activity.pendingParams.put(CommonUtils.optString(obj, "DRIVERNAME", ""),
                        CommonUtils.optString(obj, "DRIVERID", ""));
                    activity.driverNameList.add(CommonUtils.optString(obj, "DRIVERNAME", ""));
                    // Rebuilt after each driver so the array matches the list; after three drivers
                    // it has length 3.
                    activity.driverNameArray = new String[activity.driverNameList.size()];
                    activity.driverNameArray = activity.driverNameList.toArray(activity.driverNameArray);
                }
            } else if ("0".equals(state)) {
                Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
            } else if ("-1".equals(state)) {
                Toast.makeText(activity.context, "服务器异常！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
