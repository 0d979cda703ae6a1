/*
 * Checks that the main screen's action bar tabs carry their titles and that tab selection and the
 * ViewPager's page follow each other both ways.
 */
package com.quatetec.music.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		Host.library();
	}

	@After
	public void tearDown() {
		Host.stopPlayer();
	}

	@Test
	public void tabsAreTitledAndKeptInStepWithThePager() {
		MediaList activity = Host.mainScreen();
		ActionBar bar = activity.getSupportActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String titles = "";
		// Titles are read from each tab's custom view; the loop leaves the trailing space the
		// expected string ends with.
		for (int i = 0; i < bar.getTabCount(); i++)
			titles += ((TextView) bar.getTabAt(i).getCustomView()).getText() + " ";
		assertEquals("SONGS ALBUMS ARTISTS GENRES PLAYLISTS ", titles);

		bar.selectTab(bar.getTabAt(3));
		shadowOf(getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());

		// Moving the pager must move the tab selection back the other way.
		pager.setCurrentItem(1);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, bar.getSelectedNavigationIndex());
	}
}
