/*
 * Robolectric tests for the ViewPager of PageViewActivity, with the grid on page 0 and the list on
 * page 1. They check that the opening page comes from the stored layout setting col8, that swipes
 * and the switch menu item store the page and save counts, and that the menu has three items. Page
 * changes are driven by fake drags or menu calls, then settled by letting time pass and drawing
 * the window.
 */
package com.belnebex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PageViewActivityTest {

	@Test
	public void opensOnStoredLayoutPageAndPageZeroForOtherValues() {
		AppDriver.db().updateTable2Layout_Setting("1");
		// Layout 1 opens on page 1, and another value, such as 7 here, falls back to page 0.
		assertEquals(1, AppDriver.startHome().pager.getCurrentItem());
		AppDriver.db().updateTable2Layout_Setting("7");
		assertEquals(0, AppDriver.startHome().pager.getCurrentItem());
	}

	@Test
	public void swipingStoresThePageForTheNextStart() {
		// A drag of -200 pixels moves to page 1 and stores 1; a drag of +200 moves back to page 0,
		// which the next start then opens on.
		swipe(AppDriver.startHome(), -200);
		assertEquals("1", AppDriver.setting("col8"));
		PageViewActivity again = AppDriver.startHome();
		assertEquals(1, again.pager.getCurrentItem());
		swipe(again, 200);
		assertEquals(0, AppDriver.startHome().pager.getCurrentItem());
	}

	@Test
	public void leavingListForGridSavesCountsAndReloadsBothPages() {
		DbAdapter db = AppDriver.counters("Laps");
		db.updateTable2Layout_Setting("1");
		PageViewActivity home = AppDriver.startHome();
		View list = AppDriver.list(home);
		ViewGroup row = (ViewGroup) AppDriver.findText(list, "Laps").getParent().getParent();
		row.getChildAt(2).performClick();
		db.updateTable1CounterName(1, "Rounds"); // a stored change that only a reload shows
		// Switching from the list saves and logs the count of 1, moves to page 0 and reloads both
		// pages, so the renamed counter appears on each.
		shadowOf(home).clickMenuItem(R.id.menu_switch_layout);
		settle(home);
		assertEquals(0, home.pager.getCurrentItem());
		assertEquals("1", AppDriver.counter(1, "col1"));
		assertEquals("1", db.fetchTable3SelectedRecord("1").getString(1));
		assertNotNull(AppDriver.findText(AppDriver.grid(home), "Rounds"));
		assertNotNull(AppDriver.findText(AppDriver.list(home), "Rounds"));
	}

	@Test
	public void menuHasThreeItemsHandledByTheShownPage() {
		AppDriver.db().updateTable2Layout_Setting("1");
		PageViewActivity home = AppDriver.startHome();
		Menu menu = new RoboMenu(home);
		// The menu is inflated into a RoboMenu to count its items, then the switch item is
		// selected as the options panel would select it.
		home.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals(home.getString(R.string.app_reset_all), menu.getItem(0).getTitle());
		assertEquals(home.getString(R.string.share), menu.getItem(1).getTitle());
		assertEquals(home.getString(R.string.app_switch_layout), menu.getItem(2).getTitle());
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_switch_layout));
		settle(home);
		assertEquals(0, home.pager.getCurrentItem());
	}

	/** Drags the pager by dx pixels as a finger would, then lets it settle. */
	private static void swipe(PageViewActivity home, float dx) {
		ViewPager pager = home.pager;
		pager.beginFakeDrag();
		pager.fakeDragBy(dx);
		pager.endFakeDrag();
		settle(home);
	}

	/** Lets the pager's scroll run out: time passes and the window draws, as frames would. */
	private static void settle(PageViewActivity home) {
		// One second of main-looper time lets the pager's scroll animation run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Drawing runs the pager's computeScroll: the first draw takes it to the end of the
		// scroll, and the second lets it see that the scroll has finished.
		home.getWindow().getDecorView().draw(canvas);
		home.getWindow().getDecorView().draw(canvas);
		AppDriver.idle();
	}
}
