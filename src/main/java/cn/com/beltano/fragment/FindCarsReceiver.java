/*
 * On each broadcast, empties FindCarsFragment's list, rewrites its from/to area labels and reloads
 * page one. Only the first broadcast copies MyApplication's selected province and city into the
 * origin filter and stops the location client. initialLoad is cleared at that point, so later
 * broadcasts keep whatever origin the fragment holds.
 */
package cn.com.beltano.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.beltano.application.MyApplication;
import cn.com.beltano.logistics.R;

public class FindCarsReceiver extends BroadcastReceiver {
	
	final FindCarsFragment fragment;
	
	  public FindCarsReceiver(FindCarsFragment fragment) {
		  super();
		  this.fragment = fragment;
	    }
	  
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.resetList();
		if (fragment.initialLoad == true) {
			fragment.initialLoad = false;
			fragment.fromProvince = TextUtils.isEmpty(MyApplication.selectedProvince) ? ""
					: MyApplication.selectedProvince;
			fragment.fromCity = TextUtils.isEmpty(MyApplication.selectedCity) ? ""
					: MyApplication.selectedCity;
			MyApplication.locationClient.stop();
		}
		// getString needs an attached fragment, so the labels are skipped while it is detached.
		// The reload below still runs either way.
		if (fragment.isAdded()) {
			// An empty province shows the all-areas text. Otherwise province and city are joined
			// with no separator.
			if (TextUtils.isEmpty(fragment.fromProvince)) {
				fragment.fromAreaView.setText(fragment
						.getString(R.string.all_area));
			} else {
				fragment.fromAreaView.setText(fragment.fromProvince
						+ fragment.fromCity);
			}
			if (TextUtils.isEmpty(fragment.toProvince)) {
				fragment.toAreaView.setText(fragment.getString(R.string.all_area));
			} else {
				fragment.toAreaView.setText(fragment.toProvince
						+ fragment.toCity);
			}			
		}
			fragment.reloadFirstPage();		
	}
}
