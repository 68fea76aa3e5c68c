/*
 * Shows the service agreement page from the server in a WebView behind a loading dialog. onCreate
 * binds the view, sets zoom and wide-viewport fitting, shows the dialog, loads the agreement URL
 * built on the server_url resource, and then attaches a ServiceAgreementWebViewClient that
 * receives this activity.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 服务协议
 * 
 */
public class ServiceAgreementActivity extends Activity {
	private Context context = this;
	Dialog loadingDialog;
	private CommonUtils commonUtils = new CommonUtils(this);

	@ViewInject(R.id.webView)
	private WebView agreementWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		ViewUtils.inject(this);
		loadingDialog = commonUtils.showProgressDialog(context,
				getString(R.string.loading));

		// 解决webView自适应布局问题
		agreementWebView.getSettings().setSupportZoom(true);
		agreementWebView.getSettings().setBuiltInZoomControls(true);
		agreementWebView.getSettings().setUseWideViewPort(true);
		agreementWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		agreementWebView.getSettings().setLoadWithOverviewMode(true);

		// Shown before loading begins; nothing in this class dismisses it.
		loadingDialog.show();

		agreementWebView
				.loadUrl(getString(R.string.server_url) + "wlpt/agreement/AgreementInfo.do?AGREEMENT_ID=ba52b53825e841749a2f05bef578210f");
		agreementWebView.setWebViewClient(new ServiceAgreementWebViewClient(
				this));
	}
}
