/*
 * Builds a tabbed browser in which a ViewPager, fed by PagerSectionsAdapter, and the action bar
 * tabs follow each other: a swipe fires onPageSelected, which selects the tab at the same index,
 * and a tab tap fires onTabSelected, which moves the pager. Tab index and page position match only
 * because the tabs are added in page order, one per page. Constants.tabNames is filled from
 * resources before the adapter is created and the tabs are built. An interstitial ad is requested
 * at creation and shown once it loads.
 */
package com.quatetec.music.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.PagerSectionsAdapter;

@SuppressLint("all")
public class MediaList extends SherlockFragmentActivity implements
		ActionBar.TabListener {

	/**
	 * This screen's pager.
	 */
	ViewPager viewPager;
	PagerSectionsAdapter pda;
	InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_list);
		
		// Interstitial Advertisement
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.setAdListener(new AdListener(){

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Shown from the load callback, so the ad appears whenever loading finishes, which
				// may be after the user has started browsing.
				interstitialAd.show();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		
		// Initializing tab names in this array
		Constants.tabNames = getResources().getStringArray(R.array.tab_names);

		pda = new PagerSectionsAdapter(getSupportFragmentManager());
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

		actionBar.setHomeButtonEnabled(false);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pda);

		// When swiping between pages, select the corresponding tab.
		viewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// Adding actionbar tabs
		for (int i = 0; i < pda.getCount(); i++) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setTabListener(this);
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab,
					null).findViewById(R.id.tabView);
			// Every page below getCount must have a non-null title, or toString throws here.
			tv.setText(pda.getPageTitle(i).toString().toUpperCase());
			tab.setCustomView(tv);
			actionBar.addTab(tab);
		}

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// Skipping when the pager is already on this page avoids a second page change when the tab
		// was selected by a swipe.
		if (viewPager.getCurrentItem() != tab.getPosition()) {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	/**
	 * Left empty because only a new selection needs to move the pager.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
