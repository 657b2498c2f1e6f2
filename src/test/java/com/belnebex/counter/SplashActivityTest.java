/*
 * Checks a fresh install: SplashActivity finishes and starts PageViewActivity, whose pager opens
 * on page 0 with the grid and list fragments under their tags, each showing the New + cell.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void freshInstallOpensBothHomePagesWithNewCell() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs pending main-thread work, after which the splash has finished and started the home
		// screen.
		AppDriver.idle();
		assertTrue(splash.isFinishing());
		PageViewActivity home = (PageViewActivity) AppDriver.follow(splash);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertTrue(pager.getAdapter() instanceof MyPagerAdapter);
		assertEquals(0, pager.getCurrentItem());
		Fragment grid = home.getSupportFragmentManager().findFragmentByTag(home.getTabFragmentH1());
		Fragment list = home.getSupportFragmentManager().findFragmentByTag(home.getTabFragmentH2());
		assertTrue(grid instanceof FragmentH1);
		assertTrue(list instanceof FragmentH2);
		assertNotNull(AppDriver.findText(grid.getView(), "New +"));
		assertNotNull(AppDriver.findText(list.getView(), "New +"));
	}
}
