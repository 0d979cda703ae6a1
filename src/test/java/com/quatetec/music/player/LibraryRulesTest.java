/*
 * Tests MusicManager's playlist storage against the app database, and the album grid's song count
 * text, under Robolectric, with Host.library filling the library before each test. The helpers
 * store playlists through MusicManager and read back either the raw stored id string or the
 * playlists rebuilt from it.
 */
package com.quatetec.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.quatetec.music.player.classes.AlbumsGridAdapter;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicAlbum;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;
import com.quatetec.music.player.db.MusicDbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	Context context = RuntimeEnvironment.getApplication();
	MusicManager mm;

	@Before
	public void setUp() throws Exception {
		Host.library();
		mm = new MusicManager(context);
	}

	/**
	 * Reads the id string straight from the adapter, so it shows exactly what was stored, before
	 * getAllPlaylists drops ids missing from the library.
	 */
	private String storedIds(long playlistId) {
		MusicDbAdapter db = new MusicDbAdapter(context).open();
		String ids = db.getMusicPlaylist((int) playlistId).getPlaylistIds();
		db.close();
		return ids;
	}

	/**
	 * Builds a playlist with id 0 from songs of the library, then returns the id the database
	 * assigned.
	 */
	private int add(String name, int... songIds) {
		MusicPlaylist mp = new MusicPlaylist(0, name);
		for (int id : songIds)
			mp.addToPlaylist(mm.getMusic(id));
		return (int) mm.addPlaylist(mp);
	}

	@Test
	public void playlistsAreStoredReadBackAndDeleted() {
		int trip = add("Road Trip", Host.NIGHT_DRIVE, Host.MORNING_LIGHT);
		int quiet = add("Quiet");
		assertTrue(mm.addSongToPlaylist(quiet, mm.getMusic(Host.SLOW_RAIN)));

		List<String> read = new ArrayList<String>();
		for (MusicPlaylist mp : mm.getAllPlaylists()) {
			String songs = "";
			for (Music m : mp.getPlaylist())
				songs += " " + m.getDisplayName();
			read.add(mp.getPlaylistId() + " " + mp.getPlaylistName() + ":" + songs);
		}
		// Songs come back in stored order, not by title, and each playlist's id and name match
		// what was stored.
		assertEquals(List.of(trip + " Road Trip: Night Drive.mp3 Morning Light.mp3",
				quiet + " Quiet: Slow Rain.mp3"), read);

		assertTrue(mm.deletePlaylist(trip));
		// The second delete of the same id must report false.
		assertFalse(mm.deletePlaylist(trip));
		assertEquals(1, mm.getAllPlaylists().size());
	}

	@Test
	public void storedIdStringsTakeOneSeparatorBetweenIds() {
		// A playlist saved with its songs ends each id with a separator.
		assertEquals("3;1;", storedIds(add("New", Host.NIGHT_DRIVE, Host.MORNING_LIGHT)));

		int withSeparator = add("With", Host.NIGHT_DRIVE, Host.MORNING_LIGHT);
		mm.addSongToPlaylist(withSeparator, mm.getMusic(Host.SLOW_RAIN));
		// Appending to "3;1;" adds no second separator, giving "3;1;4".
		assertEquals("3;1;4", storedIds(withSeparator));

		int without = add("Without");
		mm.addSongToPlaylist(without, mm.getMusic(Host.NIGHT_DRIVE));
		mm.addSongToPlaylist(without, mm.getMusic(Host.MORNING_LIGHT));
		// Appending to an empty string adds no leading separator, and later appends join with one.
		assertEquals("3;1", storedIds(without));
		mm.addSongToPlaylist(without, mm.getMusic(Host.SLOW_RAIN));
		assertEquals("3;1;4", storedIds(without));
	}

	@Test
	public void songsOfMissingIdsAreLeftOutWhenReadBack() {
		MusicPlaylist mp = new MusicPlaylist(0, "Gone");
		// Id 99 is not in the library, so getAllPlaylists leaves it out and only the second song
		// remains.
		mp.addToPlaylist(new Music(99, "", "", "", null, "", 0, ""));
		mp.addToPlaylist(mm.getMusic(Host.RIVER_SONG));
		mm.addPlaylist(mp);
		assertEquals(1, mm.getAllPlaylists().get(0).getPlaylist().size());
		assertEquals(null, mm.getMusic(99));
	}

	@Test
	public void oneSongIsSingularAndMoreArePlural() {
		ArrayList<MusicAlbum> albums = new ArrayList<MusicAlbum>();
		albums.add(new MusicAlbum(1, "Single", 1, "A", null));
		albums.add(new MusicAlbum(2, "Pair", 2, "A", null));
		AlbumsGridAdapter adapter = new AlbumsGridAdapter(context, R.layout.album_grid_item, albums);
		FrameLayout parent = new FrameLayout(context);
		// Start.texts joins a view's texts with " | "; a count of 1 must read "song", 2 "songs".
		assertEquals("Single | 1 song", Start.texts(adapter.getView(0, null, parent)));
		assertEquals("Pair | 2 songs", Start.texts(adapter.getView(1, null, parent)));
	}
}
