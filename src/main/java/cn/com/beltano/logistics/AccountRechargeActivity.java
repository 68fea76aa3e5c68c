/*
 * Handles two kinds of top-up: account balance (RechargeType "1") and guarantee money ("3").
 * Guarantee money can be paid by Alipay, WeChat Pay or the account balance. Tapping a payment
 * method sets payMethod, shows the progress dialog and calls submitRecharge, which checks the
 * amount and posts the order request; PaymentRequestCallBack handles the reply. payWithOrder
 * starts an Alipay payment through PayManager and reports back to PayResultHandler. startWxPay
 * asks for an order signature, and buildWxPayRequest then asks for a payment signature; both
 * replies go to AccountRechargeCallback, tagged with an action string. Results come back through
 * the handler or through the receiver registered in initPage, and notifyAndFinish broadcasts and
 * closes the screen.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.pay.PayManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.DeleteConfirmPopup;
import cn.com.beltano.util.XmlUtil;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class AccountRechargeActivity extends Activity{

	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.rbAccountRecharge)
	private RadioButton accountRechargeRadio;
	@ViewInject(R.id.rbGuarantyMoneyRecharge)
	private RadioButton guarantyRechargeRadio;
	@ViewInject(R.id.tvMoneyAttr)
	private TextView moneyAttrView;
	@ViewInject(R.id.tvMoneyValue)
	private TextView moneyValueView;
	@ViewInject(R.id.etRechargeAmount)
	private EditText rechargeAmountEdit;
	@ViewInject(R.id.llRecharge)
	private LinearLayout rechargeLayout;
	@ViewInject(R.id.llAlipay)
	private LinearLayout alipayLayout;
	@ViewInject(R.id.llWeixinPay)
	private LinearLayout weixinPayLayout;
	@ViewInject(R.id.llUserAccountBalance)
	private LinearLayout accountBalanceLayout;
	@ViewInject(R.id.tvAccountBalance)
	private TextView accountBalanceView;
	DeleteConfirmPopup confirmPopup;
	Context context = this;
	private SharedPreferences prefs = null;
	CustomProgressDialog progressDialog = null;

	private String rechargeType = null; // 充值类型（账户充值或担保金充值）
	private String subject = null; // 账户充值的标题
	private String detail = null; // 账户充值的描述信息
	private final String blankText = "";
	/**
	 * Same value that initPage and submitRecharge compare rechargeType against for guarantee
	 * money.
	 */
	private final String guarantyTypeCode = "3";// 担保金充值的代码
	String rechargeAmount = null; // 充值金额
	String payMethod = null; // 支付方式
	private final String alipayCode = "0"; // 支付方式－支付宝
	private final String weixinCode = "1"; // 支付方式－微信支付
	private final String balanceCode = "5"; // 支付方式－用户账户余额
	String outTradeNo = null; // 订单号

	// 微信支付相关定义
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
	/**
	 * Replaced on each WeChat payment attempt and filled in later by buildWxPayRequest.
	 */
	PayReq payReq = null;
	private final String orderSignAction = "wx_order_sign"; // 获取微信订单签名的标识
	private final String paySignAction = "wx_pay_sign"; // 获取向微信提交支付请求的签名标识

	/**
	 * 支付结果通知的Receiver
	 */
	private AccountRechargeReceiver payResultReceiver = null;

	// 支付结果处理
	private Handler handler = new PayResultHandler(this);

	/**
	 * 发送微信订单签名／支付签名请求
	 */
	private void sendSignRequest(RequestParams params, String url, String action) {
		// The 5000 ms argument is the connection timeout. send does not wait for the reply, so the
		// two layouts become clickable again as soon as the request is queued, not when the
		// response arrives.
		HttpUtils httpUtils = new HttpUtils(5 * 1000);
		httpUtils.send(HttpMethod.POST, url, params,
				new AccountRechargeCallback(this, action));
		weixinPayLayout.setClickable(true);
		alipayLayout.setClickable(true);
	}

	/**
	 * 将获取的订单信息封装到微信支付请求中，并请求支付签名
	 */
	final void buildWxPayRequest(Map<?, ?> resultMap, PayReq payReq) {
		// The cast needs resultMap to hold a String under "prepay_id"; any other type throws a
		// ClassCastException.
		payReq.prepayId = (String) resultMap.get("prepay_id");
		payReq.packageValue = "Sign=WXPay";
		// The nonce and timestamp are stored on payReq and also sent for signing, so the request
		// later submitted carries exactly the values that were signed.
		payReq.nonceStr = XmlUtil.randomNonce();
		payReq.timeStamp = XmlUtil.currentTimestamp();
		// 请求签名
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", prefs.getString("phone", ""));
		params.addBodyParameter("PASSWORD", prefs.getString("password", ""));
		params.addBodyParameter("NONCESTR", payReq.nonceStr);
		params.addBodyParameter("PACKAGE", payReq.packageValue);
		params.addBodyParameter("PARTNERID", payReq.prepayId);
		params.addBodyParameter("TIMESTAMP", payReq.timeStamp);
		String url = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/pay/wxPaySign?")
				.toString();
		// Tagged with paySignAction so AccountRechargeCallback can tell this reply from the
		// order-signature reply.
		sendSignRequest(params, url, paySignAction);
	}

	/**
	 * 判断是否安装指定的支付工具
	 */
	private boolean isPayAppInstalled(String payMethod) {
		// Scans every installed package and skips any whose versionName is null. It returns true
		// at the first one whose label matches the entry for the code, where "1" is the WeChat
		// code and "0" the Alipay code, as in weixinCode and alipayCode. If none match, it shows
		// the toast for that code and returns false; any other code returns false with no toast.
		List<PackageInfo> pakageinfos = getPackageManager()
				.getInstalledPackages(0);
		PackageInfo packageinfo = null;
		for (int i = 0; i < pakageinfos.size(); i++) {
			packageinfo = pakageinfos.get(i);
			if (packageinfo.versionName == null) {
				continue;
			}
			String appName = packageinfo.applicationInfo.loadLabel(
					getPackageManager()).toString();// 应用程序名称
			// "1"表示微信支付,"0"表示支付宝支付
			if (payMethod.equals("1") && appName.equals("")) {
				// 判断是否安装微信工具
				return true;
			} else if (payMethod.equals("0") && appName.equals("")) {
				// 判断是否安装支付宝工具
				return true;
			}
		}
		if (payMethod.equals("1")) {
			// 未安装微信时的提示
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
		if (payMethod.equals("0")) {
			// 未安装支付宝时的提示
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * 支付成功后处理
	 */
	final void notifyAndFinish() {
		// Shows the success toast, then blocks the calling thread for one second before sending
		// the broadcast and finishing.
		String successMsg = "";
		// 提示用户充值成功
		Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
		// 延时1秒后发送广播
		SystemClock.sleep(1000);
		android.content.Intent intent = new Intent("cn.com.beltano.mine");
		// Only receivers that hold the cn.com.beltano.mine permission get this broadcast.
		sendBroadcast(intent, "cn.com.beltano.mine");// 发送需要cn.com.beltano.mine权限的broadcast
		this.finish();
	}

	/**
	 * 生成支付宝订单，发起支付
	 */
	final void payWithOrder(String attachOrderNo) {
		final String orderInfo = PayManager.buildOrderInfo(this, outTradeNo,
				subject, detail, attachOrderNo);
		// A null or empty order string stops the payment: the dialog is dismissed and both payment
		// layouts are made clickable again.
		if (TextUtils.isEmpty(orderInfo)) {
			progressDialog.dismiss();
			Toast.makeText(context, "订单信息不能为空！", Toast.LENGTH_SHORT).show();
			weixinPayLayout.setClickable(true);
			alipayLayout.setClickable(true);
		} else {
			// PayManager is given the handler, so the payment outcome is delivered to
			// PayResultHandler.
			PayManager.sendPayRequest(this, prefs, handler, orderInfo);
		}
	}

	private void initPage() {
		// Must run first: every line below uses the injected views.
		ViewUtils.inject(this);
		prefs = this.getSharedPreferences(
				DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
		// Only "1" and "3" are handled; any other value leaves the title, radio buttons and
		// amounts as the layout defines them.
		rechargeType = getIntent().getStringExtra("RechargeType");
		if ("1".equals(rechargeType)) {// 账户充值
			titleView.setText(R.string.title_account_recharge);
			accountRechargeRadio.setVisibility(View.VISIBLE);
			accountBalanceLayout.setVisibility(View.GONE);
			accountRechargeRadio.setChecked(true);
			moneyAttrView.setText(R.string.current_account_balance);
			// If the preference has not been saved yet, the amount shows as "0".
			moneyValueView.setText(prefs.getString("web_balance", "0"));
		} else if ("3".equals(rechargeType)) {// 担保金
			titleView.setText(R.string.guaranty_money_recharge);
			guarantyRechargeRadio.setVisibility(View.VISIBLE);
			accountBalanceLayout.setVisibility(View.VISIBLE);
			guarantyRechargeRadio.setChecked(true);
			moneyAttrView.setText(R.string.current_guaranty_money);
			moneyValueView.setText(prefs.getString("guarantee_money", "0"));
			accountBalanceView.setText(prefs.getString("web_balance", "0"));
		}
		wxApi.registerApp("");

		// Registered here and unregistered in onDestroy, which checks for null in case initPage
		// never ran.
		payResultReceiver = new AccountRechargeReceiver(this);
		registerPayReceiver();
	}

	/**
	 * 新建微信支付请求并获取订单签名
	 */
	final void startWxPay(String attachOrderNo) {
		// A fresh object means no field from an earlier attempt carries over.
		payReq = new PayReq();// 每次启动微信支付时，新建微信支付请求对象
		requestWxOrder(attachOrderNo);
	}

	/**
	 * 注册接收微信支付结果返回的receiver
	 */
	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.beltano.logistics.WXPayResultReceiver");
		registerReceiver(payResultReceiver, filter, "cn.com.beltano.mine", null);// 仅接收持有cn.com.beltano.mine权限的发送方的broadcast
	}

	/**
	 * 发送获取微信订单签名的请求
	 */
	private void requestWxOrder(String rechargeAmount) {
		// Despite the parameter name, this is the value startWxPay passes. It is parsed as a
		// decimal amount, multiplied by 100 and truncated to an int, so "1.5" becomes 150. Text
		// that is not a number throws a NumberFormatException.
		int wxRechargeAmount = (int) (Float.parseFloat(rechargeAmount) * 100);
		String strAmount = String.valueOf(wxRechargeAmount);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", prefs.getString("phone", ""));
		params.addBodyParameter("PASSWORD", prefs.getString("password", ""));
		params.addBodyParameter("PRICE", strAmount);
		params.addBodyParameter("SUBJECT", subject);
		params.addBodyParameter("DETAIL", detail);
		params.addBodyParameter("NONCESTR", XmlUtil.randomNonce());
		params.addBodyParameter("NOTIFY_URL", new StringBuilder(
				getString(R.string.server_url)).append(
				"api/wlpt/pay/wxPayNotify?").toString());
		params.addBodyParameter("OUTTRADENO", outTradeNo);
		params.addBodyParameter("TRADE_TYPE", "APP");
		params.addBodyParameter("IP_ADDRESS",
				CommonUtils.getIpAddress2(context));
		String url = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/pay/wxOrderSign?")
				.toString();
		// Tagged with orderSignAction so the reply can be routed to the order step.
		sendSignRequest(params, url, orderSignAction);
	}

	/**
	 * 向服务器提交充值信息
	 */
	final void submitRecharge() {
		// payMethod must already be set (the click handlers set it), or the equals call below
		// throws a NullPointerException.
		rechargeAmount = rechargeAmountEdit.getText().toString().trim();
		// A blank amount undoes what the click did: the dialog is dismissed and both payment
		// layouts become clickable again.
		if (TextUtils.isEmpty(rechargeAmount)) {
			Toast.makeText(context, R.string.hint_recharge_amount,
					Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			weixinPayLayout.setClickable(true);
			alipayLayout.setClickable(true);
			return;
		} else {
			// 当支付方式为账户余额时，验证充值金额不能大于账户余额
			if (payMethod.equals(balanceCode)) {
				// The balance comes from the "web_balance" preference and defaults to 0. A zero or
				// negative balance is refused outright; otherwise the amount must not exceed it.
				// For example, a balance of 50 with an amount of 80 is refused, while an amount of
				// 50 goes through. Each refusal dismisses the dialog and restores the layouts.
				float accountBalance = Float.valueOf(prefs.getString(
						"web_balance", "0"));
				// 判断账户余额是否足够
				if (0 >= accountBalance) {
					Toast.makeText(context,
							"账户余额不足，无法使用账户余额充值担保金！", Toast.LENGTH_SHORT)
							.show();
					progressDialog.dismiss();
					weixinPayLayout.setClickable(true);
					alipayLayout.setClickable(true);
					return;
				}
				float fRechargeAmount = Float.valueOf(rechargeAmount);
				if (fRechargeAmount > accountBalance) {
					Toast.makeText(context,
							"充值金额大于账户余额，无法使用账户余额充值担保金！",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					weixinPayLayout.setClickable(true);
					alipayLayout.setClickable(true);
					rechargeAmountEdit.requestFocus();
					return;
				}
			} else if ("1".equals(rechargeType)) {
				subject = "";
				detail = "";
			} else if ("3".equals(rechargeType)) {// 担保金
				subject = "";
				detail = "";
			}
		}
		requestPayOrder();
	}

	/**
	 * 向服务器请求支付订单
	 */
	private void requestPayOrder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", prefs.getString("phone", ""));
		params.addBodyParameter("PASSWORD", prefs.getString("password", ""));
		params.addBodyParameter("PAYAMOUNT", rechargeAmount);
		params.addBodyParameter("PAYMETHOD", payMethod);
		params.addBodyParameter("CONSUMETYPE", rechargeType);
		params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
		String url = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/pay/payOrder?")
				.toString();
		HttpUtils http = new HttpUtils();
		// PaymentRequestCallBack handles the order reply; the layouts are re-enabled once the
		// request is queued.
		http.send(HttpMethod.POST, url, params, new PaymentRequestCallBack(this));
		weixinPayLayout.setClickable(true);
		alipayLayout.setClickable(true);
	}

	/**
	 * Opens a confirmation popup anchored at the bottom of the screen. No request is sent here;
	 * AccountRechargeClickListener handles the user's choice.
	 */
	public void showBalanceConfirm(){
		AccountRechargeClickListener listener = new AccountRechargeClickListener(this);
		confirmPopup = new DeleteConfirmPopup(this,listener,"是否使用账户余额充值？","");
		confirmPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);                           
		//显示窗口
		confirmPopup.showAtLocation((View) this.findViewById(R.id.rbGuarantyMoneyRecharge), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@OnClick({ R.id.btnLeft, R.id.llAlipay, R.id.llWeixinPay,
			R.id.rbGuarantyMoneyRecharge, R.id.llUserAccountBalance })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.rbGuarantyMoneyRecharge:
			rechargeLayout.setVisibility(View.VISIBLE);
			accountBalanceLayout.setVisibility(View.GONE);
			break;
		case R.id.llAlipay:
			// The layout is disabled before the install check so a second tap cannot start another
			// submission. It is re-enabled when the app is missing, and later by the submission
			// paths.
			alipayLayout.setClickable(false);
			if (isPayAppInstalled(alipayCode)) {
				payMethod = alipayCode;
				progressDialog.show();
				submitRecharge();
			} else {
				alipayLayout.setClickable(true);
			}
			break;
		case R.id.llWeixinPay:
			weixinPayLayout.setClickable(false);
			if (isPayAppInstalled(weixinCode)) {
				payMethod = weixinCode;
				progressDialog.show();
				submitRecharge();
			} else {
				weixinPayLayout.setClickable(true);
			}
			break;
		case R.id.llUserAccountBalance:
			// Unlike the other two methods, this sets payMethod and asks for confirmation without
			// showing the progress dialog.
			payMethod = balanceCode;
			showBalanceConfirm();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_recharge);
		// The dialog is built here but only shown by the click handlers. It cannot be cancelled,
		// so it stays up until a request path dismisses it.
		progressDialog = new CommonUtils(context).showProgressDialog(context,
				getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// 初始化页面数据
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payResultReceiver != null) {
			unregisterReceiver(payResultReceiver);
		}
	}
}
