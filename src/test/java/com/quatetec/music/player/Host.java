package com.quatetec.music.player;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

import standin.MediaLibrary;

/** Test fixture: the stand-in library from stubs/songs.tsv and the app started as its users do. */
class Host {

	// Song ids in stubs/songs.tsv, in the order of its lines.
	static final int MORNING_LIGHT = 1, RIVER_SONG = 2, NIGHT_DRIVE = 3, SLOW_RAIN = 4;

	/** Fills the library, runs AsyncTasks at once and clears the player's state of earlier tests. */
	static void library() throws Exception {
		MediaLibrary.install(Paths.get("stubs/songs.tsv"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PlaySong.currentSongId = 0;
		PlaySong.repeatMode = "repeat_none";
	}

	/** Ends the player's polling threads. */
	static void stopPlayer() {
		ReflectionHelpers.setStaticField(PlaySong.class, "isPlaying", false);
	}

	static MediaList mainScreen() {
		MediaList activity = Robolectric.buildActivity(MediaList.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** Selects tab i and returns the view of its page. */
	static View page(MediaList activity, int i) {
		activity.getSupportActionBar().setSelectedNavigationItem(i);
		shadowOf(getMainLooper()).idle();
		Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return f.getView();
	}

	static PlaySong player(int songId) {
		Intent intent = new Intent().putExtra("selected_song", songId);
		PlaySong activity = Robolectric.buildActivity(PlaySong.class, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}
}
