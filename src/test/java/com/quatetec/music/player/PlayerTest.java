/*
 * Exercises PlaySong, the player screen, under Robolectric: playback and its controls, wrapping
 * next and previous, repeat modes, reopening the screen, shuffle, the current playlist dialog,
 * adding to playlists, the equalizer dialog and the time and frequency formatters. Each test
 * starts from the whole library, by title, as Constants.currentPlaylist. The player, equalizer and
 * repeat mode live in PlaySong's static fields, which outlive one screen, so tests read them
 * there, and tearDown ends the polling threads before the next test.
 */
package com.quatetec.music.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	Context context = RuntimeEnvironment.getApplication();
	MusicManager mm;
	PlaySong activity;

	@Before
	public void setUp() throws Exception {
		Host.library();
		mm = new MusicManager(context);
		// As the Songs tab starts the player: the whole library, by title, is the current playlist.
		MusicPlaylist all = new MusicPlaylist(0, "");
		// In title order the ids are 1, 3, 2, 4, so next and previous follow that order.
		all.addToPlaylist(mm.getAllMusic());
		Constants.currentPlaylist = all;
	}

	@After
	public void tearDown() {
		Host.stopPlayer();
	}

	private static MediaPlayer mediaPlayer() {
		// Read by reflection; the static field holds the player across screens.
		return ReflectionHelpers.getStaticField(PlaySong.class, "mediaPlayer");
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private int playButtonImage() {
		// Gives the drawable resource the play button currently shows.
		return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlayPause)).getDrawable())
				.getCreatedFromResId();
	}

	/** Plays the current song to its end. */
	private void finishSong() {
		// Moving the clock by the song's duration makes the player reach the end and fire its
		// completion handling.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(mediaPlayer().getDuration()));
	}

	@Test
	public void playsTheSelectedSongWithItsControls() throws Exception {
		// Each frame drawn moves the host's clock, and a playing song's position, on by the frame
		// delay; with none, the clock moves only where the test idles for a time.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		activity = Host.player(Host.RIVER_SONG);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("River Song.mp3", text(R.id.txtSongName));
		assertEquals("04:02", text(R.id.txtSongDuration));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Starting playback also starts MediaPlayerService with the song id.
		assertEquals(Host.RIVER_SONG, service.getIntExtra("song_id", 0));

		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The position label is updated from the polling thread, so the loop gives it up to 200
		// tries 10 ms apart to show the new position.
		for (int i = 0; i < 200 && !text(R.id.txtCurrentIndex).equals("00:05"); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals("00:05", text(R.id.txtCurrentIndex));

		click(R.id.btnPlayPause);
		assertFalse(mediaPlayer().isPlaying());
		// Pausing stops the service as well.
		assertEquals(MediaPlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.btn_play, playButtonImage());
		click(R.id.btnPlayPause);
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_pause, playButtonImage());

		SeekBar songBar = (SeekBar) activity.findViewById(R.id.songBar);
		// Calling the listener directly, as if dragged by the user, must seek the player to 60000
		// ms.
		shadowOf(songBar).getOnSeekBarChangeListener().onProgressChanged(songBar, 60000, true);
		shadowOf(getMainLooper()).idle();
		assertEquals(60000, mediaPlayer().getCurrentPosition());

		SeekBar volumeBar = (SeekBar) activity.findViewById(R.id.volumeBar);
		// The volume bar's progress is set as the STREAM_MUSIC volume.
		shadowOf(volumeBar).getOnSeekBarChangeListener().onProgressChanged(volumeBar, 3, true);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		click(R.id.btnIcon);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds() {
		// Current playlist by title: Morning Light, Night Drive, River Song, Slow Rain.
		activity = Host.player(Host.SLOW_RAIN);
		// Kept so the test can tell that switching songs makes a new equalizer.
		Equalizer first = PlaySong.equalizer;
		// Next from the last song wraps to the first.
		click(R.id.btnNext);
		assertEquals("Morning Light.mp3", text(R.id.txtSongName));
		// The effects move to the new player's session.
		assertNotSame(first, PlaySong.equalizer);
		assertEquals("03:05", text(R.id.txtSongDuration));
		assertTrue(mediaPlayer().isPlaying());
		click(R.id.btnPrevious);
		assertEquals("Slow Rain.mp3", text(R.id.txtSongName));
		// Previous from the first song wraps to the last, and once more steps back by one.
		click(R.id.btnPrevious);
		assertEquals("River Song.mp3", text(R.id.txtSongName));
	}

	@Test
	public void repeatModesDecideWhatFollowsASong() {
		activity = Host.player(Host.RIVER_SONG);
		// With repeat off, set by Host.library, the end of a song starts the next one, and the end
		// of the last song stops playback and shows the play image.
		finishSong();
		assertEquals("Slow Rain.mp3", text(R.id.txtSongName));
		finishSong();
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(R.drawable.btn_play, playButtonImage());
		click(R.id.btnPlayPause);
		assertTrue(mediaPlayer().isPlaying());

		// The first press turns on repeat all, so Next from the last song wraps to the first, and
		// that song's end moves on to the second in the list.
		click(R.id.btnRepeat);
		assertEquals("Repeating all songs", ShadowToast.getTextOfLatestToast());
		click(R.id.btnNext);
		finishSong();
		assertEquals("Night Drive.mp3", text(R.id.txtSongName));

		// The second press repeats the current song, which must restart and keep playing.
		click(R.id.btnRepeat);
		assertEquals("Repeating current song", ShadowToast.getTextOfLatestToast());
		finishSong();
		assertEquals("Night Drive.mp3", text(R.id.txtSongName));
		assertTrue(mediaPlayer().isPlaying());

		click(R.id.btnRepeat);
		// The third press turns repeat off, closing a cycle of three modes.
		assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopeningTheScreenTakesOverThePlayingSong() throws Exception {
		ActivityController<PlaySong> closed = Robolectric.buildActivity(PlaySong.class,
				new Intent().putExtra("selected_song", Host.RIVER_SONG)).setup();
		// Closing the screen ends its poller.
		Thread poller = closed.get().myThread;
		closed.pause().stop().destroy();
		// The poller must end within a second of the screen being destroyed.
		poller.join(1000);
		assertFalse(poller.isAlive());

		// The screen opened again on the playing song moves on at its end.
		activity = Host.player(Host.RIVER_SONG);
		finishSong();
		assertEquals("Slow Rain.mp3", text(R.id.txtSongName));

		// Choosing another song stops the one playing.
		MediaPlayer slowRain = mediaPlayer();
		activity = Host.player(Host.NIGHT_DRIVE);
		assertFalse(slowRain.isPlaying());
	}

	@Test
	public void shuffleKeepsThePlayingSongCurrent() {
		activity = Host.player(Host.NIGHT_DRIVE);
		// After each of five shuffles the list keeps all four songs and currentListIndex still
		// points at the playing song.
		for (int i = 0; i < 5; i++) {
			click(R.id.btnShuffle);
			List<Music> music = Constants.currentPlaylist.getPlaylist();
			assertEquals(4, music.size());
			assertEquals(Host.NIGHT_DRIVE, music.get(PlaySong.currentListIndex).getMusicId());
		}
	}

	@Test
	public void currentPlaylistDialogSwitchesSong() {
		activity = Host.player(Host.NIGHT_DRIVE);
		click(R.id.btnCurrentPlaylist);
		assertEquals(4, activity.currentPlaylist.getAdapter().getCount());
		// Position 3 in title order is Slow Rain; no row view is needed for the click.
		activity.currentPlaylist.performItemClick(null, 3, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals("Slow Rain.mp3", text(R.id.txtSongName));
		assertTrue(mediaPlayer().isPlaying());
	}

	/**
	 * Lists each stored playlist as its name and raw id string.
	 */
	private List<String> storedPlaylists() {
		List<String> stored = new ArrayList<String>();
		for (MusicPlaylist mp : mm.getAllPlaylists())
			stored.add(mp.getPlaylistName() + " " + mp.getPlaylistIds());
		return stored;
	}

	/**
	 * Opens the add dialog, asks for a new playlist, types the name into the prompt and confirms
	 * it.
	 */
	private void newPlaylist(String name) {
		click(R.id.btnAddToPlaylist);
		activity.btnNewPlaylist.performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(prompt).getView()).setText(name);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void addsTheSongToStoredAndNewPlaylists() {
		mm.addPlaylist(new MusicPlaylist(0, "Favourites"));
		activity = Host.player(Host.RIVER_SONG);
		click(R.id.btnAddToPlaylist);
		// Adding to a stored empty playlist writes the id without a separator.
		activity.playlistList.performItemClick(null, 0, 0);
		assertEquals(List.of("Favourites 2"), storedPlaylists());

		// An empty name stores nothing.
		newPlaylist("");
		assertEquals(List.of("Favourites 2"), storedPlaylists());
		newPlaylist("Road Trip");
		// A new playlist stores the song with a trailing separator, "2;".
		assertEquals(List.of("Favourites 2", "Road Trip 2;"), storedPlaylists());
	}

	@Test
	public void equalizerDialogChangesThePlayingSessionsEffects() {
		activity = Host.player(Host.RIVER_SONG);
		click(R.id.btnEqualizer);
		Equalizer equalizer = PlaySong.equalizer;
		short bands = equalizer.getNumberOfBands();
		LinearLayout sliders = activity.seekbarLayout;
		// One row for bass boost comes first, then one row per band.
		assertEquals(1 + bands, sliders.getChildCount());

		SeekBar bassBar = slider(0);
		// The bass slider runs to 1000, and progress 80 must set a rounded strength of 80.
		assertEquals(1000, bassBar.getMax());
		shadowOf(bassBar).getOnSeekBarChangeListener().onProgressChanged(bassBar, 80, true);
		assertEquals(80, activity.bassBoost.getRoundedStrength());

		short[] range = equalizer.getBandLevelRange();
		assertEquals("60Hz-230Hz", ((TextView) row(1).getChildAt(0)).getText());
		for (short b = 0; b < bands; b++) {
			TextView label = (TextView) row(1 + b).getChildAt(0);
			assertEquals(activity.formatBandLabel(equalizer.getBandFreqRange(b)), label.getText());
			// Each band slider spans the level range, so progress 0 stands for range[0].
			assertEquals(range[1] - range[0], slider(1 + b).getMax());
		}
		SeekBar bandBar = slider(1);
		shadowOf(bandBar).getOnSeekBarChangeListener().onProgressChanged(bandBar, 100, true);
		// A band's level is range[0] plus the slider's progress.
		assertEquals(range[0] + 100, equalizer.getBandLevel((short) 0));
		// Opening the dialog again keeps the level set by hand.
		activity.equalizerDialog.dismiss();
		click(R.id.btnEqualizer);
		// Reopening the dialog must not reset a level set by hand.
		assertEquals(range[0] + 100, equalizer.getBandLevel((short) 0));

		// Choosing preset 1 applies it, and every band slider moves to the preset's level less
		// range[0].
		activity.spPresets.setSelection(1);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, equalizer.getCurrentPreset());
		assertEquals("Rock", activity.spPresets.getSelectedItem());
		for (short b = 0; b < bands; b++)
			assertEquals(equalizer.getBandLevel(b) - range[0], slider(1 + b).getProgress());

		// Unchecking the box disables the equalizer.
		activity.cbEnabled.setChecked(false);
		assertFalse(equalizer.getEnabled());
	}

	/** Row i of the equalizer dialog: a label above a seek bar. */
	private LinearLayout row(int i) {
		// Row 0 is bass boost and row 1 + b is band b.
		return (LinearLayout) activity.seekbarLayout.getChildAt(i);
	}

	private SeekBar slider(int i) {
		return (SeekBar) row(i).getChildAt(1);
	}

	@Test
	public void timesAndFrequenciesAreFormatted() {
		PlaySong p = new PlaySong();
		// 185000 ms is 3 min 5 s; 3725000 ms is 1 h 2 min 5 s, so the hour field appears only when
		// needed.
		assertEquals("03:05", p.displayTime(185000));
		assertEquals("01:02:05", p.displayTime(3725000));
		// Frequencies come in milliHertz: 999 is under 1 Hz and gives an empty string, 60000 gives
		// "60Hz", and 3600000 is 3600 Hz, shown with the kHz part rounded down as "3kHz".
		assertEquals("", p.milliHzToString(999));
		assertEquals("60Hz", p.milliHzToString(60000));
		assertEquals("3kHz", p.milliHzToString(3600000));
	}
}
