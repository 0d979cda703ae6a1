/*
 * Drives the main screen's five tabs under Robolectric: it reads each page's rows, taps rows and
 * dialog buttons, and checks which song PlaySong is started on and what Constants.currentPlaylist
 * holds. Host.library makes AsyncTasks run at once, so the page lists are filled before a test
 * reads them, and tearDown ends the player's polling threads. The album, artist and genre dialogs
 * are read through the same list and Play All button ids.
 */
package com.quatetec.music.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {

	/**
	 * Set by each test so played can read the intents the screen started.
	 */
	MediaList activity;

	@Before
	public void setUp() throws Exception {
		Host.library();
	}

	@After
	public void tearDown() {
		Host.stopPlayer();
	}

	/**
	 * Builds every row with no recycled view and joins its texts, giving strings such as "Anna
	 * Berg".
	 */
	private static List<String> rows(AbsListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(Start.texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/**
	 * Idling the main looper after the click lets posted work, such as opening a dialog or
	 * starting PlaySong, run before the test checks it.
	 */
	private static void tap(AbsListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(getMainLooper()).idle();
	}

	/** The song id that the player was started on, and the current playlist's song ids. */
	private String played() {
		// Taking the next started intent consumes it, so each played call needs its own activity
		// start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySong.class.getName(), intent.getComponent().getClassName());
		String ids = "";
		for (Music m : Constants.currentPlaylist.getPlaylist())
			ids += m.getMusicId() + " ";
		// Reads as "selected id of playlist ids"; "3 of 1 3 2 4" means song 3 was started with the
		// whole library, by title, as the playlist.
		return intent.getIntExtra("selected_song", 0) + " of " + ids.trim();
	}

	/**
	 * The drawable's class tells decoded art, a BitmapDrawable, apart from the placeholder.
	 */
	private static Class<?> thumbnail(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable().getClass();
	}

	private ListView dialogList() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.albumSongsList);
	}

	private void playAll() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPlayAll).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void songsTabListsTheLibraryAndPlaysATappedSong() {
		activity = Host.mainScreen();
		AbsListView list = Start.findList(Host.page(activity, 0));
		// Rows are in title order, which gives ids 1, 3, 2, 4.
		assertEquals(List.of("Morning Light.mp3 | Anna Berg", "Night Drive.mp3 | The Lanterns",
				"River Song.mp3 | Anna Berg", "Slow Rain.mp3 | The Lanterns"), rows(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(BitmapDrawable.class, thumbnail(row, R.id.songThumbnail));
		// A recycled row for a song without art shows the placeholder, not the art before.
		row = list.getAdapter().getView(1, row, list);
		assertNotEquals(BitmapDrawable.class, thumbnail(row, R.id.songThumbnail));

		tap(list, 1);
		// Tapping row 1 starts song 3 with the whole library as the current playlist.
		assertEquals("3 of 1 3 2 4", played());
	}

	@Test
	public void albumsTabShowsAlbumsAndTheirSongs() {
		activity = Host.mainScreen();
		AbsListView grid = Start.findList(Host.page(activity, 1));
		assertEquals(List.of("City Lights | 2 songs", "First Steps | 2 songs"), rows(grid));
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals(BitmapDrawable.class, thumbnail(cell, R.id.albumThumbnail));
		cell = grid.getAdapter().getView(0, cell, grid);
		assertNotEquals(BitmapDrawable.class, thumbnail(cell, R.id.albumThumbnail));

		tap(grid, 0);
		// Durations of an hour or more show hours: 3725000 ms is 1 h 2 min 5 s, shown as
		// "01:02:05".
		assertEquals(List.of("Night Drive.mp3 | 01:02:05", "Slow Rain.mp3 | 01:01"), rows(dialogList()));
		tap(dialogList(), 1);
		// A song tapped in the album dialog still plays within the whole library, not just the
		// album.
		assertEquals("4 of 1 3 2 4", played());

		tap(grid, 0);
		playAll();
		// Play All makes the album's songs the playlist and starts on its first song.
		assertEquals("3 of 3 4", played());
	}

	@Test
	public void artistsTabShowsAnArtistsSongs() {
		activity = Host.mainScreen();
		AbsListView list = Start.findList(Host.page(activity, 2));
		assertEquals(List.of("Anna Berg", "The Lanterns"), rows(list));

		tap(list, 0);
		assertEquals(List.of("Morning Light.mp3 | 03:05", "River Song.mp3 | 04:02"), rows(dialogList()));
		tap(dialogList(), 1);
		assertEquals("2 of 1 3 2 4", played());

		tap(list, 0);
		playAll();
		assertEquals("1 of 1 2", played());
	}

	@Test
	public void genresTabShowsAGenresSongs() {
		activity = Host.mainScreen();
		AbsListView list = Start.findList(Host.page(activity, 3));
		// Genres are listed by name.
		assertEquals(List.of("Folk", "Jazz", "Rock"), rows(list));

		tap(list, 1);
		assertEquals(List.of("Morning Light.mp3 | 03:05", "Slow Rain.mp3 | 01:01"), rows(dialogList()));
		tap(dialogList(), 1);
		assertEquals("4 of 1 3 2 4", played());

		tap(list, 1);
		playAll();
		assertEquals("1 of 1 4", played());
	}

	@Test
	public void listsLoadedAfterTheScreenIsClosedDoNotCrashIt() {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Collecting the tasks instead of running them keeps every load pending until the screen
		// is gone.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<MediaList> screen = Robolectric.buildActivity(MediaList.class).setup();
		screen.get().getSupportActionBar().setSelectedNavigationItem(3);
		shadowOf(getMainLooper()).idle();
		// The screen is destroyed before any load finishes.
		screen.pause().stop().destroy();
		// The songs, albums, artists and genres loads end after their tabs are gone.
		assertEquals(4, loads.size());
		// The test passes if finishing the loads and idling throws nothing.
		loads.forEach(Runnable::run);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void playlistsTabPlaysAndDeletesStoredPlaylists() {
		MusicManager mm = new MusicManager(RuntimeEnvironment.getApplication());
		MusicPlaylist trip = new MusicPlaylist(0, "Road Trip");
		trip.addToPlaylist(mm.getMusic(Host.NIGHT_DRIVE));
		trip.addToPlaylist(mm.getMusic(Host.MORNING_LIGHT));
		mm.addPlaylist(trip);
		// An empty playlist is stored so that pressing Play on it can be checked.
		mm.addPlaylist(new MusicPlaylist(0, "Empty"));
		activity = Host.mainScreen();
		AbsListView list = Start.findList(Host.page(activity, 4));
		// Playlists are listed in the order they were stored, not by name.
		assertEquals(List.of("Road Trip", "Empty"), rows(list));

		tap(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnPlay).performClick();
		// Play starts on the first stored song, with the songs in stored order as the playlist.
		assertEquals("3 of 3 1", played());

		tap(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPlay).performClick();
		assertEquals("No songs in playlist", ShadowToast.getTextOfLatestToast());
		// An empty playlist shows a toast and starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		tap(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
		// Deleting refreshes the list in place.
		assertEquals(List.of("Empty"), rows(list));
	}
}
