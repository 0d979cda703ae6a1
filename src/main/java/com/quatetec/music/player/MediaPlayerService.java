/*
 * Foreground service driven by intent extras: onStartCommand reads "song_id", looks the song up
 * through MusicManager and, only when "start_play" is true and a song was found, posts an ongoing
 * notification with startForeground. Tapping that notification opens PlaySong with the song id, on
 * a back stack built from PlaySong's parent. onDestroy leaves the foreground state and removes the
 * notification. Binding is not offered, because onBind returns null.
 */
package com.quatetec.music.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicManager;

public class MediaPlayerService extends Service {

	MusicManager mm;
	Music currentSong;
	Notification n;
	private static int notificationId = 579;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate(){
    	mm = new MusicManager(this);
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId){
		
		if(intent!=null){
			// A missing extra gives id 0; if the lookup returns null, playSong is skipped and
			// never dereferences currentSong.
			int id = intent.getIntExtra("song_id", 0);
			currentSong = mm.getMusic(id);
			if(intent.getBooleanExtra("start_play" , false) && currentSong!=null)
				playSong();
		}
		
    	// After a restart the intent can be null, which the check above handles.
    	return START_STICKY;
    }
	
	@Override
    public void onDestroy(){
		stop();
    }
	
	private void playSong(){
		Intent intent = new Intent(this, PlaySong.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getResources().getString(R.string.app_name));
		mBuilder.setContentText("Now Playing : " + currentSong.getDisplayName());
		
		Intent resultIntent = new Intent(this, PlaySong.class);
		resultIntent.putExtra("selected_song", currentSong.getMusicId());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(PlaySong.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
		// delivers the newest song id, not an old one.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_CANCEL_CURRENT
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		n = mBuilder.build();
		// Reusing one fixed id makes each new song replace the existing notification instead of
		// adding another.
		startForeground(notificationId, n);
	}
	
	private void stop(){
		// Passing true also removes the notification posted in playSong.
		stopForeground(true);
	}
}
