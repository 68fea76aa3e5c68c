/*
 * Shows a screen of three buttons wired through xUtils annotation injection. One opens
 * IndexFragmentActivity, one opens LoginActivity, and one posts a login form without leaving the
 * page. The login request sends fixed UserName and Password body fields to server_url plus
 * ClientUserLogin.api? and hands the reply to UploadCallback.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.beltano.util.DebugLog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MainActivity extends Activity {
	@ViewInject(R.id.textView)
	TextView textView;
	@ViewInject(R.id.tvPercent)
	TextView percentView;

	public void login(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserName", "13800000001");
		params.addBodyParameter("Password", "PASSWORD_PLACEHOLDER");
		HttpUtils httpUtils = new HttpUtils();
		// The send is asynchronous: the method returns at once, and only UploadCallback sees the
		// server's answer.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				getString(R.string.server_url) + "ClientUserLogin.api?",
				params,
				new UploadCallback(this));
	}
	@OnClick({R.id.btnGet, R.id.btnPost, R.id.btnGoLogin})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnGet:
				startActivity(new Intent(this, IndexFragmentActivity.class));
				break;
			case R.id.btnPost:
				login();
				break;
			case R.id.btnGoLogin:
				startActivity(new Intent(this, LoginActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must follow setContentView so the annotated views and the click handler can be bound to
		// the inflated layout.
		ViewUtils.inject(this);
		DebugLog.info("logtest///////////////////////////");
	}

}
