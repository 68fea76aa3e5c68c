/*
 * Click handler that only shows a "feature pending" toast using the adapter's context.
 */
package cn.com.beltano.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class NotImplementedClickListener implements OnClickListener {
	final CarListAdapter adapter;

	NotImplementedClickListener(CarListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(adapter.context, "功能待开发", Toast.LENGTH_SHORT).show();
	}

}
