/*
 * Fills the profile screen from the user-info response. On state "1" it copies each field of data
 * into SharedPreferences, loads the avatar through loadHeadImage, and sets the real-name label,
 * the star image, the balances and the points. Any other state, an empty body or a parse error
 * ends in a toast instead. The response's message, state and code are kept in the fragment's
 * messageText, stateText and codeText fields. onStart only logs the request URL.
 */
package cn.com.beltano.fragment;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.beltano.logistics.R;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 我的页面获取个人信息返回data
 *
 */
class MineInfoCallBack extends RequestCallBack {
	
	final MineFragment fragment;

	/**
	 * 接口参数
	 */
	private final RequestParams params;

	MineInfoCallBack(MineFragment fragment,RequestParams params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		// The dialog is closed before parsing, so it goes away even if the body is malformed.
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		try {
			// An empty body is treated as a failed server connection. isAdded guards each toast
			// because getString needs the fragment to be attached.
			if (TextUtils.isEmpty((String) responseInfo.result)) {
				if (fragment.isAdded()) {
					Toast.makeText(fragment.context,
							fragment.getString(R.string.server_connected_failed), Toast.LENGTH_SHORT).show();
				}
			} else {
				JSONObject object = new JSONObject(
						(String) responseInfo.result);

				// 查看返回结果
				DebugLog.debug("responseInfo= " + (String) responseInfo.result);

				// 获取返回的message，state,code
				fragment.messageText = object.getString("message");
				// A missing message, state or code key throws here and is reported as
				// request_failed by the catch block.
				fragment.stateText = object.getString("state");
				fragment.codeText = object.getString("code");

				DebugLog.debug("callBackMessage= " + fragment.messageText
						+ "\n" + "callBackState= " + fragment.stateText + "\n"
						+ "callBackCode= " + fragment.codeText);

				// 判断state是错误信息还是成功后返回的数据
				if (fragment.stateText.equals("1")) {

					// Every field below is read through CommonUtils.optString with "" as its
					// fallback argument.
					JSONObject jsonObject = object.optJSONObject("data");
					
					String userId = CommonUtils.optString(jsonObject, "Uid", "");// 用户ID
					String name = CommonUtils.optString(jsonObject, "Name", "");// 用户姓名
					String userName = CommonUtils.optString(jsonObject,
							"UserName", "");// 用户登录名
					String phone = CommonUtils.optString(jsonObject, "Phone",
							"");// 用户登陆手机号
					String telePhone = CommonUtils.optString(jsonObject,
							"TelePhone", "");// 联系方式
					String headPhotoUrl = CommonUtils.optString(jsonObject,
							"HeadPhotoUrl", "");// 头像地址
					String status = CommonUtils.optString(jsonObject, "Status",
							"");// 实名状态
					String companyId = CommonUtils.optString(jsonObject,
							"CompanyId", "");// 公司Id
					String companyName = CommonUtils.optString(jsonObject,
							"CompanyName", "");// 公司名称
					String qq = CommonUtils.optString(jsonObject, "QQ", "");// qq
					String email = CommonUtils.optString(jsonObject, "Email",
							"");// 邮箱
					String rolrId = CommonUtils.optString(jsonObject,
							"Role_ID", "");// 角色ID
					
					String webBalance = CommonUtils.optString(jsonObject,
							"WebBalance", "");// 平台余额
					String guaranteeMoney = CommonUtils.optString(jsonObject,
							"GuaranteeMoney", "");// 保障金余额
					String point = CommonUtils.optString(jsonObject, "Point", "");// 星级点数
					String pointLevel = CommonUtils.optString(jsonObject,
							"PointLevel", "");// 星级等级: 0为无，1到5对应星级图片
					
					String ordinaryPoint = CommonUtils.optString(jsonObject,
							"OrdinaryPoint", "");// 普通积分
					String ordinaryPointLevel = CommonUtils.optString(jsonObject,
							"OrdinaryPointLevel", "");// 普通积分等级
					
					String createTime = CommonUtils.optString(jsonObject,
							"CreateTime", "");// 创建日期
					
					// 将相应数据写入本地
					SharedPreferences.Editor editor = fragment.preferences.edit();
					
					// Server field names map to different preference keys, for example TelePhone
					// to contact_telephone, QQ to contact_qq and Role_ID to role_id. Code that
					// reads these preferences must use the keys written here.
					editor.putString("user_id", userId);
					editor.putString("name", name);
					editor.putString("user_name", userName);
					editor.putString("phone", phone);
					editor.putString("contact_telephone", telePhone);
					editor.putString("head_photo_url", headPhotoUrl);
					editor.putString("status", status);
					editor.putString("company_id", companyId);
					editor.putString("company_name", companyName);
					editor.putString("contact_qq", qq);
					editor.putString("contact_email", email);
					editor.putString("role_id", rolrId);
					editor.putString("web_balance", webBalance);
					editor.putString("guarantee_money", guaranteeMoney);
					editor.putString("point", point);
					editor.putString("point_level", pointLevel);
					editor.putString("ordinary_point", ordinaryPoint);
					editor.putString("ordinary_point_level", ordinaryPointLevel);
					editor.putString("create_time", createTime);
					// commit writes synchronously, so the values are saved before the avatar and
					// labels are updated.
					editor.commit();
					
					// 加载显示头像
					fragment.loadHeadImage(headPhotoUrl);
					
					// 显示实名认证状态
					if (status.equals("0")) {
						// Status "0" to "3" selects the label text not_commit, waiting_auth,
						// passed_auth or failed_auth. Only "2" gets the img_label_renzheng
						// background, while the others use img_label_weirenzheng. Any other value
						// leaves the label unchanged.
						fragment.realNameAuthStateView.setText(fragment.context
								.getString(R.string.not_commit));
						fragment.realNameAuthStateView
								.setBackground(fragment.getResources()
										.getDrawable(
												R.drawable.img_label_weirenzheng));
					} else if (status.equals("1")) {
						fragment.realNameAuthStateView.setText(fragment.context
								.getString(R.string.waiting_auth));
						fragment.realNameAuthStateView
								.setBackground(fragment.getResources()
										.getDrawable(
												R.drawable.img_label_weirenzheng));
					} else if (status.equals("2")) {
						fragment.realNameAuthStateView.setText(fragment.context
								.getString(R.string.passed_auth));
						fragment.realNameAuthStateView
								.setBackground(fragment.getResources()
										.getDrawable(
												R.drawable.img_label_renzheng));
					} else if (status.equals("3")) {
						fragment.realNameAuthStateView.setText(fragment.context
								.getString(R.string.failed_auth));
						fragment.realNameAuthStateView
								.setBackground(fragment.getResources()
										.getDrawable(
												R.drawable.img_label_weirenzheng));
					}

					// 显示星级
					fragment.pointLevelImage.setVisibility(View.VISIBLE);
					// The image is first made visible so that an earlier INVISIBLE state does not
					// stick. "0" hides it while keeping its space, "1" to "5" pick the matching
					// star drawable, and any other value shows whatever image was already set.
					if (pointLevel.equals("0")) {
						fragment.pointLevelImage.setVisibility(View.INVISIBLE);
					} else if (pointLevel.equals("1")) {
						fragment.pointLevelImage
								.setImageResource(R.drawable.img_point_level_1);
					} else if (pointLevel.equals("2")) {
						fragment.pointLevelImage
								.setImageResource(R.drawable.img_point_level_2);
					} else if (pointLevel.equals("3")) {
						fragment.pointLevelImage
								.setImageResource(R.drawable.img_point_level_3);
					} else if (pointLevel.equals("4")) {
						fragment.pointLevelImage
								.setImageResource(R.drawable.img_point_level_4);
					} else if (pointLevel.equals("5")) {
						fragment.pointLevelImage
								.setImageResource(R.drawable.img_point_level_5);
					}
					
					// Balances get a 元 suffix as given, so an empty value shows just 元. pointView
					// shows OrdinaryPoint, not Point.
					fragment.accountBalanceView.setText(webBalance+"元");
					fragment.guarantyMoneyView.setText(guaranteeMoney+"元");
					fragment.pointView.setText(ordinaryPoint);
					
				} else {
					// Any state other than "1" shows the server's message, or search_failed when
					// that message is empty. The duration 0 equals Toast.LENGTH_SHORT.
					if (fragment.messageText.isEmpty()) {
						if (fragment.isAdded()) {
							Toast.makeText(fragment.context,
									fragment.getString(R.string.search_failed), 0)
									.show();
						}
					} else {
						if (fragment.isAdded()) {
							Toast.makeText(fragment.context,
									fragment.messageText, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception e) {
			// Catches JSON errors and any runtime exception from the updates above. Preferences
			// may already be committed when a later step throws.
			if (fragment.isAdded()) {
				Toast.makeText(fragment.context,
						fragment.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A network failure only closes the dialog and shows request_failed. Stored preferences
		// and views keep their previous values.
		if (fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		if (fragment.isAdded()) {
			Toast.makeText(fragment.context, fragment.getString(R.string.request_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		// 拼接url
		StringBuffer sb = new StringBuffer();
		// Logs server_url plus the getSimpleUserInfo path plus the query parameters joined by "&",
		// using each parameter's string form. For example, two parameters p and q give
		// "...getSimpleUserInfo?p&q". Nothing is logged when there are no parameters.
		if (params.getQueryStringParams().size() > 0) {
			for (int j = 0; j < params.getQueryStringParams().size(); j++) {
				sb.append(params.getQueryStringParams().get(j));
				if (j + 1 < params.getQueryStringParams().size()) {
					sb.append("&");
				}
			}
			DebugLog.debug("url= " + fragment.getString(R.string.server_url)
					+ "api/wlpt/user/getSimpleUserInfo?" + sb.toString());
		}
	}
}
