/*
 * Shows a full-screen TextView, built in code, with the title and alert text of the push
 * notification whose intent opened it.
 */
package cn.com.beltano.logistics.JPush;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class JPushCustomActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView pushtxt = new TextView(this);
        pushtxt.setText("用户自定义打开的Activity");

        // With no intent or no extras, the fixed default label stays. A missing key appears as
        // "null" in the concatenated text.
        if (getIntent() != null) {
        	Bundle bundle = getIntent().getExtras();
        	if (bundle != null) {
				pushtxt.setText("Title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)
						+ "  Content : " + bundle.getString(JPushInterface.EXTRA_ALERT));
        	}
		}
        
        addContentView(pushtxt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
    }

}
