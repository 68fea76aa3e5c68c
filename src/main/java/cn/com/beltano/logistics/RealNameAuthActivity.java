/*
 * Shows the real-name authentication menu and hides either the personal or the enterprise options,
 * depending on the role id stored in the user-info preferences. Tapping an option opens that
 * authentication screen.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.beltano.entity.DataManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * <p><b>企业个人实名认证</b>
 */
public class RealNameAuthActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.llPersonalAuth)
	private LinearLayout personalAuthLayout;
	@ViewInject(R.id.llEnterpriseAuth)
	private LinearLayout enterpriseAuthLayout;
	@ViewInject(R.id.llPersonalAuthSimple)
	private LinearLayout personalAuthSimpleLayout;
	@ViewInject(R.id.llEnterpriseAuthSimple)
	private LinearLayout enterpriseAuthSimpleLayout;
	private Context context = RealNameAuthActivity.this;

	/**
	 * 根据登录用户类型显示个人实名认证或企业实名认证
	 */
	private void applyRoleLayout() {
		// Injects the views itself, so it must run after setContentView, as onCreate does.
		ViewUtils.inject(RealNameAuthActivity.this);
		titleView.setText(R.string.real_name_auth);
		SharedPreferences preferences = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, MODE_PRIVATE);
		String roleId = preferences.getString("role_id", "");
		// Only an exact match with this fixed role id hides the personal options. Any other value,
		// including the empty default when nothing is stored, hides the enterprise options
		// instead.
		if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId)) {
			personalAuthLayout.setVisibility(View.GONE);
			personalAuthSimpleLayout.setVisibility(View.GONE);
		} else {
			enterpriseAuthLayout.setVisibility(View.GONE);
			enterpriseAuthSimpleLayout.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.btnLeft, R.id.llPersonalAuth, R.id.llEnterpriseAuth })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.llPersonalAuth:
			// Finishing after starting the next screen removes this menu from the back stack, so
			// Back from the authentication screen does not return here.
			startActivity(new Intent(context, PersonalAuthActivity.class));
			finish();
			break;
		case R.id.llEnterpriseAuth:
			startActivity(new Intent(context, EnterpriseAuthActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_auth);
		applyRoleLayout();
	}

}
