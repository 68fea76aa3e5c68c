/*
 * Shows the "my exclusive" screen. The back button finishes the screen, and the two agreement
 * links open AgreementActivity with an "itemName" extra that holds a view id.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyExclusiveDetailActivity extends Activity {
	@ViewInject(R.id.tvTitle)
	private TextView  titleText;
	
	private Context context = this;
	
	@OnClick({R.id.btnLeft, R.id.tvRegistrationAgreement, R.id.tvInsuranseService})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvRegistrationAgreement:
		case R.id.tvInsuranseService:
			Intent intent = new Intent(context, AgreementActivity.class);
			// The registration link sends the id of R.id.llOrderLoan, and the insurance link sends
			// its own view id, so AgreementActivity receives an int in both cases.
			intent.putExtra("itemName", v.getId() == R.id.tvRegistrationAgreement ? R.id.llOrderLoan : v.getId());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exclusive_detail);
		// Injection must follow setContentView so the views exist; it also binds the @OnClick
		// handler.
		ViewUtils.inject(this);
		
		titleText.setText(R.string.title_my_exclusive);
	}
}
