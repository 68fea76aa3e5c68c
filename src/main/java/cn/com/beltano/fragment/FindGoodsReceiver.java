/*
 * On each broadcast, clears FindGoodsFragment's goods list, writes its origin and destination
 * labels and refreshes the list. The first broadcast also seeds the origin from MyApplication's
 * selected province and city and stops the location client. firstLoad is cleared right away, so
 * later broadcasts keep the fragment's own origin.
 */
package cn.com.beltano.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.beltano.application.MyApplication;
import cn.com.beltano.logistics.R;

public class FindGoodsReceiver extends BroadcastReceiver {
        final FindGoodsFragment fragment;
        public FindGoodsReceiver(FindGoodsFragment fragment){
            this.fragment = fragment;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.clearGoodsList();
            if(fragment.firstLoad) {
                fragment.firstLoad = false;
                fragment.fromProvince = TextUtils.isEmpty(MyApplication.selectedProvince) ? "" : MyApplication.selectedProvince;
                fragment.fromCity = TextUtils.isEmpty(MyApplication.selectedCity) ? "" : MyApplication.selectedCity;
                MyApplication.locationClient.stop();
            }
            // The labels need an attached fragment for getString. refreshGoodsList below runs
            // whether or not the fragment is attached.
            if (fragment.isAdded()) {
                if (TextUtils.isEmpty(fragment.fromProvince)) {
                    fragment.fromAreaText.setText(fragment.getString(R.string.all_area));
                } else {
                    // Province and city are joined without a separator. An empty province shows
                    // the all-areas text instead.
                    fragment.fromAreaText.setText(fragment.fromProvince + fragment.fromCity);
                }
                if (TextUtils.isEmpty(fragment.toProvince)) {
                    fragment.toAreaText.setText(fragment.getString(R.string.all_area));
                } else {
                    fragment.toAreaText.setText(fragment.toProvince + fragment.toCity);
                }
            }
            fragment.refreshGoodsList();
        }
    }
