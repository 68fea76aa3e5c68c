/*
 * Shows the user's personal page. onCreateView injects the views, opens the user-info preferences,
 * builds a loading dialog, registers a receiver for MINE_REQUEST and loads the page. loadMineInfo
 * shows or hides entries by the stored role id; only when logged in does it post the stored phone
 * and password to getSimpleUserInfo, and MineInfoCallBack handles the reply. A click sends a
 * logged-out user to login; otherwise it opens the tapped entry's activity or a logout
 * confirmation. The receiver lives from onCreateView to onDestroyView.
 */
package cn.com.beltano.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.beltano.entity.BroadcastReceiverManager;
import cn.com.beltano.entity.DataManager;
import cn.com.beltano.entity.RoleType;
import cn.com.beltano.logistics.AccountRechargeActivity;
import cn.com.beltano.logistics.CarManagementActivity;
import cn.com.beltano.logistics.DriverManagementActivity;
import cn.com.beltano.logistics.EditPersonalInfoActivity;
import cn.com.beltano.logistics.LoginActivity;
import cn.com.beltano.logistics.ModifyPasswordActivity;
import cn.com.beltano.logistics.MyCarsActivity;
import cn.com.beltano.logistics.MyExclusiveDetailActivity;
import cn.com.beltano.logistics.MyGoodsActivity;
import cn.com.beltano.logistics.MyLinesActivity;
import cn.com.beltano.logistics.MySubscribeLineActivity;
import cn.com.beltano.logistics.MyWayBillActivity;
import cn.com.beltano.logistics.PersonalMoreActivity;
import cn.com.beltano.logistics.PointRecordActivity;
import cn.com.beltano.logistics.R;
import cn.com.beltano.logistics.RealNameAuthActivity;
import cn.com.beltano.logistics.SurroundingMapActivity;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的
 */
public class MineFragment extends Fragment {
	private View rootView;
	/**
	 * Injected views without the private modifier can be reached by the callback classes in this
	 * package.
	 */
	@ViewInject(R.id.ivHeadImage) ImageView headImage;
	@ViewInject(R.id.tvRealNameAuthState) TextView realNameAuthStateView;
	@ViewInject(R.id.ivPointLevel) ImageView pointLevelImage;
	@ViewInject(R.id.tvAccountBalance) TextView accountBalanceView;
	@ViewInject(R.id.tvGuarantyMoney) TextView guarantyMoneyView;
	@ViewInject(R.id.tvPoint) TextView pointView;
	@ViewInject(R.id.tvMyGoods) private View myGoodsView;
	@ViewInject(R.id.tvMyCars) private View myCarsView;
	@ViewInject(R.id.tvMyLines) private View myLinesView;
	@ViewInject(R.id.tvMySubscribeLine) private View subscribeLineView;
	@ViewInject(R.id.tvCarManagement) private View carManagementView;
	@ViewInject(R.id.tvDriverManagement) private View driverManagementView;

	Context context;
	SharedPreferences preferences;
	Dialog loadingDialog;
	DeleteConfirmPopup exitDialog;
	String messageText = "", stateText = "", codeText = "";

	/**
	 * Reloads the role entries and user info on every MINE_REQUEST broadcast while this fragment's
	 * view exists.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadMineInfo();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		ViewUtils.inject(this, rootView);
		context = getActivity();
		// The login flag, role id, phone and password all come from these preferences. Later steps
		// read them fresh on each call rather than caching them.
		preferences = context.getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		loadingDialog = new CommonUtils(context).showProgressDialog(context, getString(R.string.loading));
		// Registered per created view and paired with the unregister in onDestroyView, so a
		// recreated view registers the receiver again only after the old registration is removed.
		context.registerReceiver(receiver, new IntentFilter(BroadcastReceiverManager.MINE_REQUEST));
		loadMineInfo();
		return rootView;
	}

	/**
	 * 按角色显示入口，获取个人信息
	 */
	public void loadMineInfo() {
		String roleId = preferences.getString("role_id", "0");
		// A car owner loses the goods and lines entries. A goods owner loses lines, cars,
		// subscribed lines, car management and driver management. Any other role id shows all six
		// entries.
		boolean carsOwner = RoleType.CARS_OWNER.equals(roleId), goodsOwner = RoleType.GOODS_OWNER.equals(roleId);
		myGoodsView.setVisibility(carsOwner ? View.GONE : View.VISIBLE);
		myLinesView.setVisibility(carsOwner || goodsOwner ? View.GONE : View.VISIBLE);
		myCarsView.setVisibility(goodsOwner ? View.GONE : View.VISIBLE);
		subscribeLineView.setVisibility(goodsOwner ? View.GONE : View.VISIBLE);
		carManagementView.setVisibility(goodsOwner ? View.GONE : View.VISIBLE);
		driverManagementView.setVisibility(goodsOwner ? View.GONE : View.VISIBLE);
		// Visibility is applied even when logged out; only the network request is skipped.
		if (!preferences.getBoolean("is_login", false)) {
			return;
		}
		loadingDialog.show();
		RequestParams params = new RequestParams();
		// The phone goes in the query string and the password in the body of the POST.
		params.addQueryStringParameter("USERNAME", preferences.getString("phone", ""));
		params.addBodyParameter("PASSWORD", preferences.getString("password", ""));
		HttpUtils httpUtils = new HttpUtils();
		// Sets a 10000 ms cache expiry for requests sent through this HttpUtils instance.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, getString(R.string.server_url)
				+ "api/wlpt/user/getSimpleUserInfo?", params, new MineInfoCallBack(this, params));
	}

	/**
	 * 显示头像，本地没有时下载
	 */
	void loadHeadImage(String headPhotoUrl) {
		// With an empty or null photo path there is nothing to fetch, so the current image is left
		// as it is.
		if (TextUtils.isEmpty(headPhotoUrl)) {
			return;
		}
		// The server-relative photo path is appended to the app's external pictures directory. The
		// same photo path therefore always maps to the same local file, which
		// AvatarDownloadCallBack receives.
		String savePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + headPhotoUrl;
		new HttpUtils().download(getString(R.string.server_url) + "upload/" + headPhotoUrl, savePath, true, true,
				new AvatarDownloadCallBack(this, savePath));
	}

	/**
	 * Every id listed here has a case below. target is therefore non-null whenever the final
	 * startActivity is reached.
	 */
	@OnClick({ R.id.llHead, R.id.tvRealNameAuth, R.id.llAccountBalance, R.id.llGuarantyMoney, R.id.llPoint,
			R.id.tvMyGoods, R.id.tvMyCars, R.id.tvMyLines, R.id.tvMySubscribeLine, R.id.tvMyWayBill,
			R.id.tvCarManagement, R.id.tvDriverManagement, R.id.tvMyExclusive, R.id.tvSurroundingMap,
			R.id.tvModifyPwd, R.id.tvPersonalMore, R.id.btnLogout })
	public void onClicked(View v) {
		// Every entry, logout included, first requires the login flag. Without it the login screen
		// opens, marked as coming from this fragment.
		if (!preferences.getBoolean("is_login", false)) {
			startActivity(new Intent(context, LoginActivity.class).putExtra("isFromMineFragment", true));
			return;
		}
		Class target = null;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.llHead: target = EditPersonalInfoActivity.class; break;
		case R.id.tvRealNameAuth: target = RealNameAuthActivity.class; break;
		// Balance and guaranty money open the same recharge screen. They differ only in the
		// RechargeType extra: "1" for balance, "3" for guaranty money.
		case R.id.llAccountBalance:
			target = AccountRechargeActivity.class;
			intent.putExtra("RechargeType", "1");
			break;
		case R.id.llGuarantyMoney:
			target = AccountRechargeActivity.class;
			intent.putExtra("RechargeType", "3");
			break;
		case R.id.llPoint: target = PointRecordActivity.class; break;
		case R.id.tvMyGoods: target = MyGoodsActivity.class; break;
		case R.id.tvMyCars: target = MyCarsActivity.class; break;
		case R.id.tvMyLines: target = MyLinesActivity.class; break;
		case R.id.tvMySubscribeLine: target = MySubscribeLineActivity.class; break;
		case R.id.tvMyWayBill: target = MyWayBillActivity.class; break;
		case R.id.tvCarManagement: target = CarManagementActivity.class; break;
		case R.id.tvDriverManagement: target = DriverManagementActivity.class; break;
		case R.id.tvMyExclusive: target = MyExclusiveDetailActivity.class; break;
		case R.id.tvSurroundingMap: target = SurroundingMapActivity.class; break;
		case R.id.tvModifyPwd: target = ModifyPasswordActivity.class; break;
		case R.id.tvPersonalMore: target = PersonalMoreActivity.class; break;
		// Logout returns before startActivity. The popup anchored at the bottom of the root view
		// hands the confirmation to LogoutClickListener.
		case R.id.btnLogout:
			exitDialog = new DeleteConfirmPopup(getActivity(), new LogoutClickListener(this), "确定退出登录吗？", "退出登录");
			exitDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return;
		}
		startActivity(intent.setClass(context, target));
	}

	@Override
	public void onDestroyView() {
		// The receiver is unregistered before the superclass tears the view down. A new
		// onCreateView can then register it again.
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}
}
