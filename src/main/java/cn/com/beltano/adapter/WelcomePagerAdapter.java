/*
 * Pages through a fixed list of prepared views using ViewPager's View-based callbacks, and keeps
 * no saved state.
 */
package cn.com.beltano.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

	private List views;

	public WelcomePagerAdapter(List views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) views.get(position));
	}

	@Override
	public void finishUpdate(View container) {}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * Adds the page view at index 0 of the pager and returns the view itself as the page key,
	 * which is why isViewFromObject compares identity.
	 */
	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager)view).addView((View)views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {}

}
