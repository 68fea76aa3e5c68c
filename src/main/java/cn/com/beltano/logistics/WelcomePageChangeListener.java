/*
 * Page listener for the welcome pager that moves the indicator dot on each selection; reaching the
 * last guide image also shows the loading layout, locks paging and starts the countdown, and every
 * selection ends by storing the position as currentPage.
 */
package cn.com.beltano.logistics;

import android.support.v4.view.ViewPager;
import android.view.View;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final WelcomePageActivity activity;
	
	WelcomePageChangeListener(WelcomePageActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.moveDot(position);
		if (position == activity.guideImages.length - 1) {
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.viewPager.setScrollable(false);
			activity.startCountdown();
		}
		activity.currentPage = position;
	}
}
