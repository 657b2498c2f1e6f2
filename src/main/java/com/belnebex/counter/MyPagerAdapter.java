package com.belnebex.counter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of PageViewActivity: 0 is the FragmentH1 grid, 1 the FragmentH2 plus/minus list.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new FragmentH1();
		}
		return new FragmentH2();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
