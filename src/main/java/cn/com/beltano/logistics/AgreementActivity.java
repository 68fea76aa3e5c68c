/*
 * Shows the terms for either order loans or cargo insurance in a WebView, chosen by the itemName
 * int extra. initViews picks the title and agreement code, creates the loading dialog and calls
 * loadAgreement, which shows the dialog and posts SCANTYPE and CODE to the server. The response
 * goes to AgreementCallback.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 协议条款
 * 
 */

public class AgreementActivity extends Activity {

	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.tvAgreement)
	WebView agreementWebView;

	Dialog loadingDialog;
	Context context = this;
	private CommonUtils dialogHelper = new CommonUtils(this);

	String extraText1 = "";
	String extraText2 = "";
	String extraText3 = "";

	private String agreementCode = "";

	/**
	 * 视图相关:找出各控件对象并设置某些资源对象的布局层
	 */
	private void initViews() {
		ViewUtils.inject(this);
		// If the extra is missing, -1 is used, which falls to the cargo insurance branch; any id
		// other than llOrderLoan does the same.
		int itemId = getIntent().getIntExtra("itemName", -1);
		if (R.id.llOrderLoan == itemId) {
			titleView.setText(R.string.orderloan);
			agreementCode = "AppOrderLoan";
		} else {
			titleView.setText(R.string.cargoinsurance);
			agreementCode = "AppCargoInsurance";
		}

		// Must be created before loadAgreement, which calls show on it immediately.
		loadingDialog = dialogHelper.showProgressDialog(context,
				getString(R.string.loading));
		loadAgreement();
	}

	/**
	 * Handles the back button by closing the screen.
	 */
	@OnClick({ R.id.btnLeft })
	public void View(View v) {
		this.finish();
	}

	/**
	 * 加载协议条款
	 */
	public void loadAgreement() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		params.addQueryStringParameter("CODE", agreementCode);

		String url = getString(R.string.server_url)
				+ "api/wlpt/agreement/getAgreement?";
		HttpUtils http = new HttpUtils();
		// Sets the HTTP cache expiry to 10 * 1000 = 10000 ms for this request.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpMethod.POST, url, params, new AgreementCallback(this,params));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initViews();
	}
}
