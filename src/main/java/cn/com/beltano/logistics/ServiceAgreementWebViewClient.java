/*
 * Dismisses the service agreement screen's loading dialog once the web view reports that a page
 * has finished loading.
 */
package cn.com.beltano.logistics;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 服务协议页面加载完成后关闭加载框 */
class ServiceAgreementWebViewClient extends WebViewClient {
    private final ServiceAgreementActivity activity;

    ServiceAgreementWebViewClient(ServiceAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for each finished page, so later navigations call dismiss again.
        activity.loadingDialog.dismiss();
    }
}
