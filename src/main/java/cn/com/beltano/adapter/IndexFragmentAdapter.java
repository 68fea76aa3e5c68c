/*
 * Serves view pager pages straight from a list of fragments by position, so every element must be
 * a Fragment. The list is kept by reference, and changes show only after notifyDataSetChanged.
 */
package cn.com.beltano.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class IndexFragmentAdapter extends FragmentStatePagerAdapter {

	private List fragments;

	public IndexFragmentAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

}
