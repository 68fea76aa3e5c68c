/*
 * Lets a signed-in user submit feedback text. onCreate inflates the layout, injects the views, and
 * builds the text watcher, progress dialog and preference handle, then attaches the watcher to the
 * input. Tapping submit checks the "is_login" flag in the user-info preferences. When it is set,
 * the stored phone and password are posted with feedbackContent to the feedback endpoint, and the
 * reply goes to FeedbackSubmitCallback.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;

	@ViewInject(R.id.etFeedback)
	EditText feedbackInput;
	@ViewInject(R.id.btnSubmitFeedback)
	Button submitButton;
	private FeedbackTextWatcher textWatcher;

	Context context = this;
	private CommonUtils dialogUtils = new CommonUtils(this);
	String callBackMessage = "";
	String callBackState = "";
	String callBackCode = "";
	String feedbackContent;
	Dialog progressDialog;
	private SharedPreferences preferences;

	/**
	 * Must run after initViews, because feedbackInput and textWatcher are both null until that
	 * method has run.
	 */
	private void bindTextWatcher() {
		feedbackInput.addTextChangedListener(textWatcher);
	}

	private void initViews() {
		// Fills every @ViewInject field from the content view, so setContentView must already have
		// been called.
		ViewUtils.inject(this);

		titleView.setText(R.string.feedback);
		textWatcher = new FeedbackTextWatcher(this);

		progressDialog = dialogUtils.showProgressDialog(context, "提交中...");
		preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO,
				Context.MODE_PRIVATE);
	}

	/**
	 * xUtils routes clicks on the back button and the submit button to this method; the method's
	 * name plays no part in the binding.
	 */
	@OnClick({ R.id.btnLeft, R.id.btnSubmitFeedback })
	public void View(View v) {
		switch (v.getId()) {
		case R.id.btnLeft: {
			finish();
			break;
		}
		case R.id.btnSubmitFeedback: {
			// The flag defaults to false, so with no saved login state the user gets the sign-in
			// toast and no request is sent.
			if (preferences.getBoolean("is_login", false)) {
				sendFeedback();
			} else {
				Toast.makeText(context, "请登录后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	public void sendFeedback() {
		// Shown before the request is built; whatever is in feedbackContent at this moment is what
		// gets sent.
		progressDialog.show();
		RequestParams params = new RequestParams();

		String username = preferences.getString("phone", "");
		String pwd = preferences.getString("password", "");

		String urlfinal = getString(R.string.server_url)
				+ "api/wlpt/feedback/saveFeedBack?";

		// USERNAME, SCANTYPE and CONTENT go in the query string, while PASSWORD goes in the
		// request body.
		params.addQueryStringParameter("USERNAME", username);
		params.addBodyParameter("PASSWORD", pwd);
		params.addQueryStringParameter("SCANTYPE",
				getString(R.string.SCANTYPE));
		params.addQueryStringParameter("CONTENT", feedbackContent);

		HttpUtils http = new HttpUtils();
		// 1000 * 10 = 10000 ms, so this HttpUtils instance uses a ten-second cache expiry.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, urlfinal, params,
				new FeedbackSubmitCallback(this, params));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews so that view injection can find the widgets.
		setContentView(R.layout.activity_feedback);
		initViews();
		bindTextWatcher();
	}

}
