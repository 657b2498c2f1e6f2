/*
 * Hosts a ViewPager whose starting page comes from the settings layout column, and writes the
 * selected page back when it is 0 or 1. onCreate opens the database only long enough to read
 * settings, then builds the pager, and the change listener reopens the database for each write.
 * Scrolling while page 0 is current makes the second fragment save and both fragments reload,
 * found through the tags stored via the setters.
 */
package com.belnebex.counter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;

public class PageViewActivity extends FragmentActivity {
	public ViewPager pager;
	public int currentpage;
	private int current_layout = 0;
	private DbAdapter mDbHelper;
	String TabFragmentH1;
	String TabFragmentH2;

	/**
	 * onPageScrollStateChanged looks up both stored tags, so they must name attached fragments
	 * before the first scroll, since findFragmentByTag returns null otherwise.
	 */
	public void setTabFragmentH1(String t) {
		TabFragmentH1 = t;
	}

	public String getTabFragmentH1() {
		return this.TabFragmentH1;
	}

	public void setTabFragmentH2(String t) {
		TabFragmentH2 = t;
	}

	public String getTabFragmentH2() {
		return this.TabFragmentH2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_view);

		mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		Cursor record = mDbHelper.fetchTable2AllRecords();

		// Reads col8 from each settings row, so the last row's value wins. While col8 still holds
		// its default text, getInt yields a number above 1, which the check below handles.
		if (record.getCount()>0) {
			for (int i = 0; i < record.getCount(); i++) {
				record.moveToPosition(i);
				current_layout = record.getInt(record.getColumnIndexOrThrow(DbAdapter.TABLE2_KEY_LAYOUT));
			}
		}else{
			current_layout = 0;
		}


		record.close();
		mDbHelper.close();

		MyPagerAdapter pageAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
		System.out.println("current_layout" + current_layout);

		// Values above 1 fall back to page 0 (layout 5 shows page 0), while 0 and 1 are kept as
		// they are.
		if(current_layout>1) {
			current_layout = 0;
			pager.setCurrentItem(current_layout);
		}else{
			pager.setCurrentItem(current_layout);
		}

		// The listener is attached after the initial setCurrentItem, so the restored page does not
		// fire onPageSelected; currentpage is set to it here.
		currentpage = current_layout;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageNumber) {
				// Every selection updates currentpage, but only pages 0 and 1 are persisted.
				currentpage = pageNumber;
				System.out.println("mypage "+ pageNumber);
				if (pageNumber<=1) {
					// Store the selected page as the layout setting
					mDbHelper.open();
					mDbHelper.updateTable2Layout_Setting(pageNumber + "");
					mDbHelper.close();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,  int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Fires on each scroll state change (dragging, settling, idle), so the save and
				// reloads below can run several times in one swipe.
				String TabOfFragmentH1 = getTabFragmentH1();
				FragmentH1 fragmentH1 = (FragmentH1) getSupportFragmentManager().findFragmentByTag(TabOfFragmentH1);

				String TabOfFragmentH2 = getTabFragmentH2();
				FragmentH2 fragmentH2 = (FragmentH2) getSupportFragmentManager().findFragmentByTag(TabOfFragmentH2);

				// currentpage may already hold the new page here, because onPageSelected runs
				// while the pager is still settling.
				if (getCurrentPage()==0) {
					System.out.println("Page 0");
					fragmentH2.SaveToDB();
					fragmentH1.ReloadUI();
					fragmentH2.ReloadUI();
				} else if (getCurrentPage()==1) {
					System.out.println("Page 1");
				}
			}
		});
	}

	/**
	 * setCurrentItem fires onPageSelected when the page changes, so switching to 0 or 1 is also
	 * saved as the layout setting.
	 */
	public void switchLayout(int x) {
		pager.setCurrentItem(x);
	}

	public int getCurrentPage() {
		return this.currentpage;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_page_view, menu);
		return true;
	}

	@Override
    public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    System.out.println("Activity");
	}


}
