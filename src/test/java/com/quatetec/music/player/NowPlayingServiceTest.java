/*
 * Starts MediaPlayerService with the extras PlaySong sends and checks that it posts a foreground
 * notification naming the song, whose content intent reopens PlaySong on that song, and that
 * destroying the service leaves the foreground and removes the notification.
 */
package com.quatetec.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingServiceTest {

	@Before
	public void setUp() throws Exception {
		Host.library();
	}

	@Test
	public void postsTheSongAsForegroundNotificationUntilStopped() {
		// The intent that PlaySong sends.
		Intent intent = new Intent().putExtra("start_play", true).putExtra("song_id", Host.SLOW_RAIN);
		ServiceController<MediaPlayerService> controller =
				Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
		Notification n = shadowOf(controller.get()).getLastForegroundNotification();
		assertEquals("Now Playing : Slow Rain.mp3", shadowOf(n).getContentText());
		// Reads the intent held by the notification's PendingIntent.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PlaySong.class.getName(), opens.getComponent().getClassName());
		assertEquals(Host.SLOW_RAIN, opens.getIntExtra("selected_song", 0));

		controller.destroy();
		assertTrue(shadowOf(controller.get()).isForegroundStopped());
		assertTrue(shadowOf(controller.get()).getNotificationShouldRemoved());
	}
}
