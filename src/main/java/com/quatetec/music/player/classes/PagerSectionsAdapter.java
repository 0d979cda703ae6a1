/*
 * Supplies the main screen's ViewPager with five pages, making a new fragment for the requested
 * position and taking each page title from Constants.tabNames at the same index.
 */
package com.quatetec.music.player.classes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quatetec.music.player.AlbumsFragment;
import com.quatetec.music.player.ArtistsFragment;
import com.quatetec.music.player.GenresFragment;
import com.quatetec.music.player.PlaylistsFragment;
import com.quatetec.music.player.SongsFragment;

/**
 * Pages of the main screen, one per tab, titled from Constants.tabNames.
 */
public class PagerSectionsAdapter extends FragmentPagerAdapter {

	public PagerSectionsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 3 are songs, albums, artists and genres; any other position falls through
		// to the playlists page.
		switch (position) {
		case 0:
			return new SongsFragment();
		case 1:
			return new AlbumsFragment();
		case 2:
			return new ArtistsFragment();
		case 3:
			return new GenresFragment();
		default:
			return new PlaylistsFragment();
		}
	}

	@Override
	public int getCount() {
		// Must agree with the switch above and with the length of Constants.tabNames, which
		// getPageTitle indexes without a bounds check.
		return 5;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Constants.tabNames[position];
	}

}
