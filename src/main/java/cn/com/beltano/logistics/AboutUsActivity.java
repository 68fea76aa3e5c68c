/*
 * Shows the about-us screen. onCreate inflates the layout, then initViews injects the annotated
 * views, sets the title, builds the loading dialog and calls loadAboutUs. loadAboutUs shows that
 * dialog and posts the request, and AboutUsCallBack handles the response. The dialog therefore has
 * to be built before loadAboutUs runs, because loadAboutUs calls show on it. The back button only
 * finishes the activity.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.tvAboutUs)
	TextView aboutUsView;
	Dialog loadingDialog;
	Context context = this;
	private CommonUtils dialogHelper = new CommonUtils(this);
	
	String callBackMessage = "";
	String callBackState = "";
	String callBackCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initViews();
	}

	private void initViews() {
		// Injection fills the @ViewInject fields, so it must run before titleView is used or that
		// call throws a NullPointerException.
		ViewUtils.inject(this);
		titleView.setText(R.string.about_us);
		loadingDialog = dialogHelper.showProgressDialog(context,getString(R.string.loading));
		loadAboutUs();
	}
	
	@OnClick(R.id.btnLeft)
	public void View(View v){
		finish();
	}
	
	public void loadAboutUs(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("SCANTYPE", getString(R.string.SCANTYPE));
		String aboutUsUrl = new StringBuilder(getString(R.string.server_url))
				.append("api/wlpt/aboutusapi/getAboutUs?").toString();
		HttpUtils http = new HttpUtils(); 
		// Sets this HttpUtils instance's response cache expiry to 10000 ms, which is 10 seconds.
		http.configCurrentHttpCacheExpiry(10000);
		// send request
		http.send(HttpRequest.HttpMethod.POST, aboutUsUrl, params, 
				new AboutUsCallBack(this,params));
	}
}
