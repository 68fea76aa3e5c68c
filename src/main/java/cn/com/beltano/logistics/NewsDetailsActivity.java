/*
 * Shows one message, taken either straight from a push notification's extras or fetched from the
 * server, and lets the user delete a server message after confirming. onCreate must set userPrefs
 * before initData, because initData may call loadDetails, which reads the saved credentials. The
 * same loadDetails method serves both the detail fetch and the delete: the isDelete flag picks the
 * endpoint, and NewsDetailsMessageCallback receives the response along with this activity and the
 * params.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("NewApi")
public class NewsDetailsActivity extends Activity {

	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.btnDelete)
	private Button deleteButton;

	@ViewInject(R.id.tvNewsDetail)
	TextView detailText;

	Dialog loadingDialog;
	private SharedPreferences userPrefs;

	Context context = this;
	private CommonUtils dialogHelper = new CommonUtils(this);

	String phone = "", password = "", scanType = "";

	private String messageId = "";

	// 是否为删除操作
	boolean isDelete = false;

	// 初始化数据
	private void initData() {
		ViewUtils.inject(this);

		loadingDialog = dialogHelper.showProgressDialog(context,
				getString(R.string.loading));

		Intent intent = getIntent();
		// A non-null JPush alert extra means a notification opened this screen, so its title and
		// text are shown as they are with no request, and the delete button is hidden while
		// messageId stays empty.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getString(JPushInterface.EXTRA_ALERT) != null) {
			Bundle bundle = getIntent().getExtras();
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			titleText.setText(title);
			detailText.setText(content);
			deleteButton.setVisibility(View.INVISIBLE);
		} else {
			titleText.setText(R.string.title_news);
			// Id passed by NewsActivity under the same key; it is null if the extra is absent.
			messageId = getIntent().getStringExtra("userMessageID");

			loadDetails();
		}
	}

	// 点击返回按钮时关闭页面
	@OnClick(R.id.btnLeft)
	public void View(View view) {
		finish();
	}

	// 在服务端获取消息详情或删除消息
	public void loadDetails() {
		loadingDialog.show();

		String savedPhone = userPrefs.getString("phone", "");
		String savedPassword = userPrefs.getString("password", "");

		RequestParams params = new RequestParams();
		// The id and user name travel in the query string, while the password goes in the body.
		params.addQueryStringParameter("USERMESSAGE_ID", messageId);
		params.addQueryStringParameter("USERNAME", savedPhone);
		params.addBodyParameter("PASSWORD", savedPassword);

		String reqPath = "";
		// isDelete starts false, so the call from initData fetches details; only the detail
		// request carries SCANTYPE.
		if (isDelete) {
			reqPath = getString(R.string.server_url)
					+ "api/wlpt/message/deleteMessage?";
		} else {
			reqPath = getString(R.string.server_url)
					+ "api/wlpt/message/myMessageDetails?";
			params.addQueryStringParameter("SCANTYPE",
					getString(R.string.SCANTYPE));
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, reqPath, params,
				new NewsDetailsMessageCallback(this, params));
	}

	// 展示删除确认提示
	public void showDeleteConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("警告");
		builder.setMessage("请确认是否删除该消息？");
		// Nothing is deleted from here: the positive choice goes to the confirm listener, which is
		// given this activity, and the cancel goes to the dismiss listener.
		builder.setPositiveButton("确定",
				new NewsDetailsConfirmClickListener(this));
		builder.setNegativeButton("取消", new DialogDismissClickListener(this));
		builder.create().show();
	}

	@OnClick({ R.id.btnDelete, R.id.btnLeft })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.btnDelete:
			showDeleteConfirm();
			break;
		case R.id.btnLeft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);

		userPrefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Context.MODE_PRIVATE);
		initData();
	}

}
