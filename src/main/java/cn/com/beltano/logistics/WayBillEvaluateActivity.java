/*
 * Shows the service evaluation form for one order and either lets the user submit it or displays
 * an earlier evaluation read-only. onCreate calls loadOrderInfo, which reads the order number and
 * comment flag from the intent; flag "0" shows the submit button, and any other value fills the
 * radio group, text and four rating bars from intent extras and locks them. The submit button runs
 * validateAndSubmit, which turns the checked radio button into a level "0", "1" or "2", requires
 * at least 10 trimmed characters of text, and hands whole-number ratings to submitEvaluate.
 * submitEvaluate posts these with the stored phone and password to the server's order comment
 * endpoint, and the response goes to WayBillEvaluateRequestCallback. Taps on a radio button only
 * recolour the three buttons so the chosen one has white text.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 交易详情：服务评价
 * 
 */
public class WayBillEvaluateActivity extends Activity {

	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.rgEvaluateType)
	private RadioGroup evaluateTypeGroup;// 评价类型组
	@ViewInject(R.id.rbGood)
	private RadioButton goodButton;// 好评
	@ViewInject(R.id.rbMedium)
	private RadioButton mediumButton;// 中等
	@ViewInject(R.id.rbBad)
	private RadioButton badButton;// 差评
	@ViewInject(R.id.etEvaluate)
	private EditText evaluateEdit;// 评价内容
	@ViewInject(R.id.rBarServiceAttitude)
	private RatingBar serviceAttitudeBar; // 服务态度
	@ViewInject(R.id.rBarTransportCosts)
	private RatingBar transportCostsBar;// 运输费用
	@ViewInject(R.id.rBarTransportTime)
	private RatingBar transportTimeBar;// 运输时效
	@ViewInject(R.id.rBarGoodsSafety)
	private RatingBar goodsSafetyBar;// 货物安全
	@ViewInject(R.id.btnApllyEvaluate)
	private Button applyButton;// 提交评价
	private String orderNum;
	private String supplierId;
	private String sellerCommentResultType;// 好，中，差评
	private float serviceAttitudePoint;// 服务态度点评
	private float transportationCostPoint;//运输费用点评
	private float transportLimitationPoint;//运输时效点评
	private float goodsSafetyPoint;//货物安全点评
	private String commentContent;//点评内容

	Context context = this;
	/**
	 * The default is overwritten in loadOrderInfo; any value other than "0", including a missing
	 * extra, takes the read-only path there.
	 */
	private String buyerIsComment = "0";// 0 未评价 1 已评价
	/**
	 * Assigned in loadOrderInfo and read by submitEvaluate for the phone and password, so it is
	 * set before any submission can happen.
	 */
	private SharedPreferences preferences = null;

	private void loadOrderInfo() {
		// Injection must come before any view field is touched below.
		ViewUtils.inject(this);
		titleText.setText(R.string.title_waybill_evaluate);
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);

		// getExtras() is called without a null check, so the launching intent has to carry extras.
		orderNum = getIntent().getExtras().getString("OrderNum");// 订单号
		supplierId = getIntent().getExtras().getString("SupplierID");
		buyerIsComment = getIntent().getExtras().getString("BuyerIsComment");
		if ("0".equals(buyerIsComment)) {
			applyButton.setVisibility(View.VISIBLE);
		} else {
			sellerCommentResultType = getIntent().getExtras().getString(
					"SellerCommentResultType");
			// In the read-only path each point extra must be a numeric string for
			// Float.parseFloat; for example "4" gives a four-star rating.
			serviceAttitudePoint = Float.parseFloat(getIntent().getExtras()
					.getString("ServiceAttitudePoint"));
			transportationCostPoint = Float.parseFloat(getIntent().getExtras().getString(
					"TransportationCostPoint"));
			transportLimitationPoint = Float.parseFloat(getIntent().getExtras().getString(
					"TransportLimitationPoint"));
			goodsSafetyPoint = Float.parseFloat(getIntent().getExtras().getString(
					"GoodsSafetyPoint"));
			commentContent = getIntent().getExtras().getString("CommentContent");

			// Level "0" is good, "1" medium and "2" bad, with the chosen button's text white as in
			// onClick. Any other value leaves all three unchecked and their text colours
			// untouched.
			if ("0".equals(sellerCommentResultType)) {
				goodButton.setChecked(true);
				goodButton.setTextColor(getResources().getColor(R.color.white));
				mediumButton.setTextColor(getResources().getColor(
						R.color.black));
				badButton.setTextColor(getResources().getColor(R.color.black));
			} else if ("1".equals(sellerCommentResultType)) {
				mediumButton.setChecked(true);
				goodButton.setTextColor(getResources().getColor(R.color.black));
				mediumButton.setTextColor(getResources().getColor(R.color.white));
				badButton.setTextColor(getResources().getColor(R.color.black));
			} else if ("2".equals(sellerCommentResultType)) {
				badButton.setChecked(true);
				goodButton.setTextColor(getResources().getColor(R.color.black));
				mediumButton
						.setTextColor(getResources().getColor(R.color.black));
				badButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				goodButton.setChecked(false);
				mediumButton.setChecked(false);
				badButton.setChecked(false);
			}
			evaluateEdit.setText(commentContent);
			serviceAttitudeBar.setRating(serviceAttitudePoint);
			transportCostsBar.setRating(transportationCostPoint);
			transportTimeBar.setRating(transportLimitationPoint);
			goodsSafetyBar.setRating(goodsSafetyPoint);
			// Locks every input and hides the submit button, so a shown evaluation cannot be
			// changed or sent again.
			disableEvaluateInput();
		}
	}

	// 提交服务评价到服务器
	private void submitEvaluate(String commentContent,String commentLv, String serviceAttitudePoint, String transportationCostPoint,
			String transportLimitationPoint, String goodsSafetyPoint) {
		RequestParams params = new RequestParams();
		 // Both values fall back to an empty string when nothing is stored under that key.
		 params.addBodyParameter("USERNAME",preferences.getString("phone", ""));// 用户名
		 params.addBodyParameter("PASSWORD",preferences.getString("password", ""));// 用户密码
		params.addBodyParameter("ORDERNO", orderNum);// 订单编号
		params.addBodyParameter("COMMENT", commentContent);// 评价内容
		params.addBodyParameter("COMMENTLV", commentLv);// 评论等级：0-好，1—中，2-差
		// 服务态度点评
		params.addBodyParameter("SERVICEATTITUDEPOINT", serviceAttitudePoint);// 服务态度点评
		params.addBodyParameter("TRANSPORTATIONCOSTPOINT",transportationCostPoint);// 运输费用点评
		params.addBodyParameter("TRANSPORTLIMITATIONPOINT",transportLimitationPoint);// 运输时效点评
		params.addBodyParameter("GOODSSAFETYPOINT", goodsSafetyPoint);// 货物安全点评
		params.addBodyParameter("SCANTYPE", getString(R.string.SCANTYPE));
		String url = getString(R.string.server_url) + "api/wlpt/order/orderComment?";
		// The request is sent asynchronously; this method returns at once and the callback, which
		// gets this activity, handles the reply.
		new HttpUtils().send(HttpMethod.POST, url,params,
				new WayBillEvaluateRequestCallback(this));
	}

	// 设置评价输入框不可用
	private void disableEvaluateInput() {
		// setClickable(false) stops taps from changing the checked button, and
		// setIsIndicator(true) turns each RatingBar into a display that ignores touch.
		goodButton.setClickable(false);
		mediumButton.setClickable(false);
		badButton.setClickable(false);
		evaluateEdit.setEnabled(false);
		serviceAttitudeBar.setIsIndicator(true);
		transportCostsBar.setIsIndicator(true);
		transportTimeBar.setIsIndicator(true);
		goodsSafetyBar.setIsIndicator(true);
		// GONE rather than INVISIBLE, so the button also gives up its space in the layout.
		applyButton.setVisibility(View.GONE);
	}

	// 点击提交评价按钮事件
	private void validateAndSubmit() {
		// A null or empty order number stops here before any other check.
		if (TextUtils.isEmpty(orderNum)) {
			Toast.makeText(context, "订单号为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		String commentLv = "0";
		// With nothing checked RadioGroup returns -1, which falls to the default case, so an
		// evaluation with no choice is sent as good ("0").
		int radioButtonId = evaluateTypeGroup.getCheckedRadioButtonId();
		switch (radioButtonId) {
		case R.id.rbGood:
			commentLv = "0";
			break;
		case R.id.rbMedium:
			commentLv = "1";
			break;
		case R.id.rbBad:
			commentLv = "2";
			break;
		default:
			commentLv = "0";
			break;
		}
		String evaluateContent = evaluateEdit.getText().toString().trim();
		if (TextUtils.isEmpty(evaluateContent)) {
			Toast.makeText(context, "评价内容不能为空！", Toast.LENGTH_SHORT).show();
			evaluateEdit.requestFocus();
			return;
		}
		// length() counts UTF-16 chars, so ten Chinese characters meet the minimum, and whitespace
		// trimmed above does not count.
		if (evaluateContent.length() < 10) {
			Toast.makeText(context, "评价内容不少于10个字符！", Toast.LENGTH_SHORT).show();
			evaluateEdit.requestFocus();
			return;
		}
		DebugLog.debug("评价内容："+commentLv+"\t服务态度："+serviceAttitudeBar.getRating()+"运输费用："+transportCostsBar.getRating()+"运输时效："+transportTimeBar.getRating()+"货物安全："+goodsSafetyBar.getRating());
		// The (int) cast drops the fraction, so a bar showing 3.5 stars is sent as "3".
		submitEvaluate(evaluateContent, commentLv, String.valueOf((int)serviceAttitudeBar.getRating()),
				String.valueOf((int)transportCostsBar.getRating()),
				String.valueOf((int)transportTimeBar.getRating()),
				String.valueOf((int)goodsSafetyBar.getRating()));
	}

	@OnClick({R.id.btnLeft, R.id.btnApllyEvaluate, R.id.rbGood, R.id.rbMedium,
			R.id.rbBad })
	public void onClick(View v) {
		// The RadioGroup handles the checked state on its own; these cases only set text colours,
		// white for the chosen button and black for the others.
		switch (v.getId()) {
		case R.id.rbGood:// 服务评价：好
			goodButton.setTextColor(getResources().getColor(R.color.white));
			mediumButton.setTextColor(getResources().getColor(R.color.black));
			badButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rbMedium:// 服务评价：中
			goodButton.setTextColor(getResources().getColor(R.color.black));
			mediumButton.setTextColor(getResources().getColor(R.color.white));
			badButton.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rbBad:// 服务评价：差
			goodButton.setTextColor(getResources().getColor(R.color.black));
			mediumButton.setTextColor(getResources().getColor(R.color.black));
			badButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.btnApllyEvaluate:
			validateAndSubmit();
			break;
		case R.id.btnLeft:// 返回事件
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadOrderInfo, because injection looks up the views in it.
		setContentView(R.layout.activity_waybill_evaluate);
		loadOrderInfo();
	}

}
