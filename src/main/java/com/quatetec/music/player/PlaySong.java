/*
 * Plays one song at a time from the shared current playlist through a single static MediaPlayer.
 * It shows that song's progress, volume, equalizer, bass boost and a visualizer, all tied to the
 * player's audio session. onCreate either starts a new player for the song id in the launching
 * intent or reattaches to the one already playing, then starts MediaPlayerService with that id. A
 * polling thread reads the position every 10 ms and posts message 0 to the UI handler. Song
 * changes go through SongSwitchTask, whose background step rebuilds the player and whose post step
 * sends message 1 to refresh the views and recreate the effects; callers set currentListIndex
 * before running it.
 */
package com.quatetec.music.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;
import com.quatetec.music.player.classes.PlaylistAdapter;
import com.quatetec.music.player.classes.PlaylistListAdapter;
import com.quatetec.music.player.visualizer.VisualizerView;
import com.quatetec.music.player.visualizer.renderer.BarGraphRenderer;
import com.quatetec.music.player.visualizer.renderer.CircleBarRenderer;
import com.quatetec.music.player.visualizer.renderer.CircleRenderer;
import com.quatetec.music.player.visualizer.renderer.LineRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The activity itself is the Runnable run by each position-polling thread and the completion
 * listener of every player it creates, so both paths read and write the same static playback
 * fields.
 */
@SuppressLint("all") public class PlaySong extends Activity implements Runnable, OnCompletionListener{

	Dialog equalizerDialog;
	Dialog addPlaylistDialog;
	Dialog currentPlaylistDialog;
	ImageButton btnNext;
	ImageButton btnPlayPause;
	ImageButton btnPrevious;
	ImageButton btnShuffle;
	ImageButton btnRepeat;
	ImageButton btnIcon;
	ImageButton btnEqualizer;
	ImageButton btnAddToPlaylist;
	ImageButton btnCurrentPlaylist;
	SeekBar songBar, volumeBar;
	TextView txtSongName, txtCurrentIndex, txtSongDuration;
	CheckBox cbEnabled;
	ListView playlistList;
	ListView currentPlaylist;
	Button btnNewPlaylist;
	Spinner spPresets;
	MediaPlayerService mps;
	/**
	 * Static so it outlives this activity instance; onCreate compares it with the intent's
	 * "selected_song" extra to decide between building a new player and reusing the running one.
	 */
	static int currentSongId = 0;

	//Visualizer
	VisualizerView mVisualizerView;

	/**
	 * Play-order queue indexed by currentListIndex; reassigned from Constants.currentPlaylist in
	 * onCreate, onResume and after a shuffle, and read by moveToSong to pick the next song.
	 */
	static ArrayList<Music> music = new ArrayList<Music>();
	/**
	 * The repeat button cycles it none, then all, then current, then back to none; only
	 * onCompletion reads it, and both compare it case-insensitively.
	 */
	static String repeatMode = "repeat_none"; //<<repeat_none, repeat_all, repeat_current>>

	//MediaPlayer
	private static MediaPlayer mediaPlayer;

	//booleans
	private static boolean isPlaying = false;

	//Playback position and song length, in milliseconds
	private static int currentPosition = 0;
	/**
	 * Set from getDuration whenever a player is created; the song bar instead takes its range from
	 * getDuration in onCreate and from the Music record after a switch.
	 */
	private static int songDuration = 0;

	//Playlist indexes
	static int currentListIndex = 0;

	//Thread
	volatile Thread myThread;

	//AudioManager
	AudioManager am;
	
	//Music Manager
	MusicManager mm;
	
	//Music object
	Music currentSong;

	RelativeLayout playSongLayout;

	//Equalizer variables
	LinearLayout seekbarLayout;
	/**
	 * Equalizer band level limits in millibels, filled from getBandLevelRange each time the
	 * equalizer dialog opens; a band bar's progress is its level minus minLevel, so progress 0
	 * means the lowest level.
	 */
	int minLevel = 0;
	int maxLevel = 0;
	/**
	 * Static like the player it is attached to; it is released and rebuilt after each song switch,
	 * because an effect is bound to one audio session id.
	 */
	static Equalizer equalizer;
	BassBoost bassBoost;
	/**
	 * Band seek bars, each carrying its band index as view id, kept so that picking a preset can
	 * move them to the new levels; bars are appended every time the dialog is built.
	 */
	ArrayList<SeekBar> seekBars = new ArrayList<SeekBar>();

	/**
	 * Created only when onCreate has a current song; the same intent is reused for every start and
	 * stop of MediaPlayerService, with its "song_id" extra rewritten before each start.
	 */
	Intent serviceIntent;

	AdView adView;
	/**
	 * Shown from its own onAdLoaded callback, so the interstitial appears as soon as loading
	 * completes.
	 */
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play_song);
		mm = new MusicManager(this);
		music = Constants.currentPlaylist.getPlaylist();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new AdListener(){
			public void onAdLoaded(){
				super.onAdLoaded();
				interstitialAd.show();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(adRequest);
		//Get Audio manager
		am = (AudioManager) getSystemService(AUDIO_SERVICE);
		int song = getIntent().getIntExtra("selected_song", 0);
		// A different id means a fresh player; the same id means the static player from an earlier
		// screen keeps playing, and only the listener, song record and queue index are renewed.
		if(song != currentSongId){
			currentSongId = song;
			currentSong = mm.getMusic(currentSongId);
			// Matches by music id and keeps the last match, so a song listed twice resolves to its
			// later position.
			for(int i = 0; i < music.size(); i++){
				if(music.get(i).getMusicId() == currentSongId){
					currentListIndex = i;
					makeLog("Song matched. Index: " + currentListIndex);
				}
			}
			// The player of the song before stops, so that only the new one plays.
			if(mediaPlayer != null) mediaPlayer.release();
			// MediaPlayer.create returns an already prepared player, which is why start can follow
			// at once without a prepare call.
			mediaPlayer = MediaPlayer.create(PlaySong.this, Uri.parse(currentSong.getMusicUri()));
			mediaPlayer.start();
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(PlaySong.this);
			songDuration = mediaPlayer.getDuration();
			isPlaying = true;
		} else{
			currentSongId = song;
			currentSong = mm.getMusic(currentSongId);
			// The reused player's completion callback is pointed at this new instance so
			// onCompletion updates this screen's views.
			mediaPlayer.setOnCompletionListener(PlaySong.this);
			for(int i = 0; i < music.size(); i++){
				if(music.get(i).getMusicId() == currentSongId){
					currentListIndex = i;
					makeLog("Song matched. Index: " + currentListIndex);
				}
			}	
		}
		// Priority 0 and the player's session id attach the effect to this player's output only,
		// not to the global mix.
		equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
		bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
		playSongLayout = (RelativeLayout)findViewById(R.id.playSongLayout);
		btnIcon = (ImageButton)findViewById(R.id.btnIcon);
		btnIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				finish();
			}

		});
		
		btnAddToPlaylist = (ImageButton)findViewById(R.id.btnAddToPlaylist);
		btnAddToPlaylist.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showAddToPlaylistDialog();
			}
			
		});
		
		btnCurrentPlaylist = (ImageButton)findViewById(R.id.btnCurrentPlaylist);
		btnCurrentPlaylist.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showCurrentPlaylistDialog();
			}
			
		});
		
		txtSongName = (TextView)findViewById(R.id.txtSongName);
		txtSongName.setText(currentSong.getDisplayName());

		volumeBar = (SeekBar)findViewById(R.id.volumeBar);
		// The bar uses the music stream's own index scale, so its progress can be passed to
		// setStreamVolume unchanged.
		volumeBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar sb, int value, boolean fromUser) {
				// Programmatic setProgress also fires this callback; only user drags change the
				// system volume, and flag 0 shows no system volume UI.
				if(fromUser){
					am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {				

			}

			@Override
			public void onStopTrackingTouch(SeekBar sb) {

			}

		});


		//Initialize visualizer
		mVisualizerView = (VisualizerView)findViewById(R.id.visualizerView);
		// Renderers are layered on the view in the order added; link then feeds them from the
		// current player, and the handler repeats it after every song switch.
		addBarGraphRenderers();
		addCircleBarRenderer();
		addCircleRenderer();
		addLineRenderer();
		mVisualizerView.link(mediaPlayer);

		if(currentSong != null){
			serviceIntent = new Intent(PlaySong.this,MediaPlayerService.class);
			// The service gets the song id with a start_play flag; the play/pause button later
			// stops and restarts it with this same intent.
			serviceIntent.putExtra("start_play", true);
			serviceIntent.putExtra("song_id", currentSongId);
			startService(serviceIntent);
		}

		//Equalizer button
		btnEqualizer = (ImageButton)findViewById(R.id.btnEqualizer);
		btnEqualizer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The equalizer is switched on before the dialog shows, matching its checkbox,
				// which starts checked.
				if(mediaPlayer != null && equalizer != null){
					equalizer.setEnabled(true);
					showEqualizerDialog();
				}

			}
		});

		btnPlayPause = (ImageButton)findViewById(R.id.btnPlayPause);
		// isPlaying is static, so a recreated screen shows the pause icon while the earlier player
		// is still running.
		if(isPlaying){ 
			btnPlayPause.setImageResource(R.drawable.btn_pause);
		} else {
			btnPlayPause.setImageResource(R.drawable.btn_play);
		}
		btnPlayPause.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Pausing clears isPlaying, which ends the poller loop; resuming therefore has to
				// start a fresh poller thread after restarting the player.
				if(isPlaying){
					isPlaying = false;
					stopService(serviceIntent);

					btnPlayPause.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
				} else {
					isPlaying = true;
					serviceIntent.putExtra("song_id", currentSongId);
					startService(serviceIntent);
					btnPlayPause.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
					myThread = new Thread(PlaySong.this);
					myThread.start();
				}
			}

		});

		btnPrevious = (ImageButton)findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// These buttons stay disabled until handler message 1 re-enables them, so taps
				// cannot start overlapping switches while the player is being replaced.
				disableAllButtons();

				//Start Task
				if(currentListIndex > 0){
					currentListIndex--;
				} else {
					// From the first song, previous wraps to the last: with 5 songs, index 0
					// becomes 4.
					currentListIndex = music.size() - 1;
				}
				new SongSwitchTask().execute();
			}

		});

		btnNext = (ImageButton)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				disableAllButtons();
				mVisualizerView.release();
				// Next wraps forward: with 5 songs, index 4 becomes 0.
				if(currentListIndex == music.size() - 1){
					currentListIndex = 0;
				} else {
					currentListIndex++;
				}
				new SongSwitchTask().execute();
			}

		});

		btnShuffle = (ImageButton)findViewById(R.id.btnShuffle);
		btnShuffle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Shuffles the shared playlist in place, then finds where the current song landed,
				// so next and previous continue from it; the playing song itself is not restarted.
				Collections.shuffle(Constants.currentPlaylist.getPlaylist(), new Random());
				music = Constants.currentPlaylist.getPlaylist();
				for(int i = 0; i < music.size(); i++){
					if(music.get(i).getMusicId() == currentSongId){
						currentListIndex = i;
						makeLog("Song matched. Index: " + currentListIndex);
					}
				}
			}

		});

		btnRepeat = (ImageButton)findViewById(R.id.btnRepeat);
		btnRepeat.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(repeatMode.equalsIgnoreCase("repeat_none")){
					repeatMode = "repeat_all";
					makeToast("Repeating all songs");
				} else if(repeatMode.equalsIgnoreCase("repeat_all")){
					repeatMode = "repeat_current";
					makeToast("Repeating current song");
				} else {
					repeatMode = "repeat_none";
					makeToast("Repeat is OFF");
				}
			}

		});

		//Song bar
		songBar = (SeekBar)findViewById(R.id.songBar);
		// The range is in milliseconds, the same unit as currentPosition and seekTo, so a bar
		// position maps straight to a play position.
		int duration = mediaPlayer.getDuration();
		songBar.setMax(duration);
		songBar.setProgress(currentPosition);
		songBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				// The poller's setProgress calls also reach this listener with fromUser false;
				// only user drags seek the player.
				if(fromUser){
					currentPosition = progress;
					mediaPlayer.seekTo(progress);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

		});
		//Text views
		txtCurrentIndex = (TextView)findViewById(R.id.txtCurrentIndex);
		txtCurrentIndex.setText(displayTime(currentPosition));
		txtSongDuration = (TextView)findViewById(R.id.txtSongDuration);
		txtSongDuration.setText(displayTime(duration));

		// Starts a poller only if the field is empty; onPause clears it, so returning to the
		// screen leads to a new one.
		if(myThread == null){
			myThread = new Thread(PlaySong.this);
			myThread.start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The playlist may have changed while the screen was hidden, for example through the
		// playlist dialogs, so the queue and the current index are re-read.
		music = Constants.currentPlaylist.getPlaylist();
		for(int i = 0; i < music.size(); i++){
			if(music.get(i).getMusicId() == currentSongId){
				currentListIndex = i;
				makeLog("Song matched. Index: " + currentListIndex);
			}
		}
		if(myThread == null){
			myThread = new Thread(PlaySong.this);
			myThread.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops this screen's poller; onResume starts a new one.
		myThread = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Handles each repeat mode: repeat_all wraps from the last song to the first, repeat_none
		// advances until the last song and stops there, and any other value (repeat_current)
		// switches with the index unchanged, replaying the same song.
		if(repeatMode.equalsIgnoreCase("repeat_all")){
			if(currentListIndex == music.size() - 1){
				currentListIndex = 0;
			} else {
				currentListIndex++;
			}
			new SongSwitchTask().execute();
		} else if(repeatMode.equalsIgnoreCase("repeat_none")){
			if(currentListIndex == music.size() - 1){
				// Stop followed by prepare and seekTo(0) leaves the finished song loaded at its
				// start and ready for the play button, without releasing the player.
				mediaPlayer.stop();
				try{
					mediaPlayer.prepare();
					mediaPlayer.seekTo(0);
				} catch(Exception e){
					e.printStackTrace();
				}
				// Clearing the flag ends the poller loop at its next check.
				isPlaying = false;
				btnPlayPause.setImageResource(R.drawable.btn_play);
			} else {
				currentListIndex++;
				new SongSwitchTask().execute();
			}
		} else {
			new SongSwitchTask().execute();
		}
	}

	@Override
	public void run() {
		makeLog("Thread started");
		// The loop ends when the player is gone, playback is paused, or myThread now refers to
		// another thread or to null; this is how onPause and moveToSong retire an old poller
		// without interrupting it.
		while(mediaPlayer != null && isPlaying && myThread == Thread.currentThread()){
			try{
				Thread.sleep(10);
			} catch(Exception e){
				e.printStackTrace();
			}
			try{
				// A call on a player that moveToSong has just released or nulled throws, and the
				// position then reads as 0.
				currentPosition = mediaPlayer.getCurrentPosition();
			} catch(Exception e){
				currentPosition = 0;
				handler.sendEmptyMessage(0);
			}
			// Views are changed only through the handler, whose messages run on the main thread.
			handler.sendEmptyMessage(0);		
		}

	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main looper; what 0 is a progress tick and what 1 follows a song switch.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				songBar.setProgress(currentPosition);
				txtCurrentIndex.setText(displayTime(currentPosition));
				break;

			case 1:
				txtSongName.setText(currentSong.getDisplayName());
				txtCurrentIndex.setText(displayTime(currentPosition));
				// After a switch, the time label and bar range come from the Music record's
				// duration rather than from the player.
				txtSongDuration.setText(displayTime(currentSong.getMusicDuration()));
				songBar.setMax(currentSong.getMusicDuration());
				songBar.setProgress(currentPosition);
				enableAllButtons();
				mVisualizerView.link(mediaPlayer);
				// The effects move to the new player's audio session.
				equalizer.release();
				bassBoost.release();
				equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
				bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
				break;
			}
		}

	};

	//Methods
	public void makeLog(String msg){
		String TAG = "MusicPlayer";
		Log.d(TAG, msg);
	}

	public void makeToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on SongSwitchTask's background thread and plays music at currentListIndex, which the
	 * caller must set first. It clears myThread so the old poller exits, frees the old player,
	 * restarts the service with the new id, then starts a new player and poller. The effects and
	 * visualizer still refer to the old session until handler message 1 relinks them.
	 */
	public void moveToSong(){
		myThread = null;
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		stopService(serviceIntent);
		currentSong = music.get(currentListIndex);
		makeLog("Next song. Index:" + currentListIndex);
		currentSongId = currentSong.getMusicId();
		// The position is reset so the first refresh shows the new song at 00:00.
		currentPosition = 0;
		serviceIntent.putExtra("song_id", currentSongId);
		startService(serviceIntent);
		mediaPlayer = MediaPlayer.create(PlaySong.this, Uri.parse(currentSong.getMusicUri()));
		mediaPlayer.start();
		mediaPlayer.setLooping(false);
		mediaPlayer.setOnCompletionListener(PlaySong.this);
		songDuration = mediaPlayer.getDuration();
		makeLog("Media player started again");
		isPlaying = true;
		myThread = new Thread(PlaySong.this);
		myThread.start();
	}

	/**
	 * Two bar-graph layers with different stroke widths and colours; an alpha of 200 out of 255
	 * keeps both partly see-through over the other renderers.
	 */
	public void addBarGraphRenderers() {
		Paint paint = new Paint();
		paint.setStrokeWidth(50f);
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 56, 138, 252));
		BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
		mVisualizerView.addRenderer(barGraphRendererBottom);
		
		Paint paint2 = new Paint();
		paint2.setStrokeWidth(12f);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.argb(200, 181, 111, 233));
		BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
		mVisualizerView.addRenderer(barGraphRendererTop);
	}
	
	public void addCircleBarRenderer() {
	    Paint paint = new Paint();
	    paint.setStrokeWidth(8f);
	    paint.setAntiAlias(true);
	    // LIGHTEN keeps the lighter of the drawn and existing pixel in each channel, so this layer
	    // brightens what lies under it rather than covering it.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
	    paint.setColor(Color.argb(255, 222, 92, 143));

	    CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
	    mVisualizerView.addRenderer(circleBarRenderer);
	}
	
	public void addCircleRenderer() {
	    Paint paint = new Paint();
	    paint.setStrokeWidth(3f);
	    paint.setAntiAlias(true);
	    paint.setColor(Color.argb(255, 222, 92, 143));

	    CircleRenderer circleRenderer = new CircleRenderer(paint, true);
	    mVisualizerView.addRenderer(circleRenderer);
	}
	
	public void addLineRenderer() {
	    Paint linePaint = new Paint();
	    linePaint.setStrokeWidth(1f);
	    linePaint.setAntiAlias(true);
	    linePaint.setColor(Color.argb(88, 0, 128, 255));

	    Paint lineFlashPaint = new Paint();
	    lineFlashPaint.setStrokeWidth(5f);
	    lineFlashPaint.setAntiAlias(true);
	    lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));

	    // The renderer gets two paints: a thin, faint blue one with alpha 88 and a thicker, more
	    // opaque white one with alpha 188.
	    LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
	    mVisualizerView.addRenderer(lineRenderer);
	}

	/**
	 * Only next, play/pause and previous are toggled; shuffle, repeat and the playlist buttons
	 * stay usable during a switch.
	 */
	public void disableAllButtons(){
		btnNext.setEnabled(false);
		btnPlayPause.setEnabled(false);
		btnPrevious.setEnabled(false);
	}

	public void enableAllButtons(){
		btnNext.setEnabled(true);
		btnPlayPause.setEnabled(true);
		btnPrevious.setEnabled(true);
	}

	/**
	 * Converts milliseconds to mm:ss, or to hh:mm:ss from one hour up, padding each field to two
	 * digits and dropping fractions of a second; e.g. 3725000 gives 3725 s, that is 1 h with 125 s
	 * left, or 2 min 5 s, so "01:02:05", while 65000 gives "01:05".
	 */
	public String displayTime(int time){
		int sec = time / 1000;
		int hours = sec / 3600;
		sec %= 3600;
		int minutes = sec / 60;
		int seconds = sec % 60;
		String disHour = (hours < 10 ? "0" : "")+hours;
		String disMinu = (minutes < 10 ? "0" : "")+minutes;
		String disSec = (seconds < 10 ? "0" : "")+seconds;
		String strTime;
		if(hours>0){
			strTime = disHour+":"+disMinu+":"+disSec;
		} else {
			strTime = disMinu+":"+disSec;
		}
		return strTime;
	}

	/**
	 * Rebuilds the whole dialog view on each call: the enable checkbox, the preset spinner, a bass
	 * boost bar and one bar per equalizer band labelled by formatBandLabel.
	 */
	@SuppressLint("InflateParams") public void showEqualizerDialog(){
		equalizerDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Equalizer");
		builder.setIcon(R.drawable.btn_equalizer);
		View view = getLayoutInflater().inflate(R.layout.dialog_equalizer, null);
		cbEnabled = (CheckBox)view.findViewById(R.id.cbEnabled);
		cbEnabled.setChecked(true);
		cbEnabled.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				equalizer.setEnabled(isChecked);

			}

		});
		spPresets = (Spinner)view.findViewById(R.id.spPresets);
		short presetCount = equalizer.getNumberOfPresets();
		String[] presetNames = new String[presetCount];
		for(short i = 0; i < presetCount; i++){
			presetNames[i] = equalizer.getPresetName(i);
		}
		spPresets.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetNames));
		// Selected at once, before the listener is set, so the first layout applies no preset.
		spPresets.setSelection(equalizer.getCurrentPreset(), false);
		spPresets.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// A preset rewrites the band levels, so each stored bar is moved to its band's new
				// level minus minLevel.
				equalizer.usePreset((short)pos);
				for(int i = 0; i < seekBars.size(); i++){
					seekBars.get(i).setProgress(equalizer.getBandLevel((short)seekBars.get(i).getId()) - minLevel);
					makeLog("Band: "+seekBars.get(i).getId()+", Value: "+equalizer.getBandLevel((short)seekBars.get(i).getId()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		seekbarLayout = (LinearLayout)view.findViewById(R.id.seekBarLayout);
		if (bassBoost != null) {
			LinearLayout band = new LinearLayout(PlaySong.this);
			band.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			band.setOrientation(LinearLayout.VERTICAL);
			band.setPadding(20, 10, 20, 10);

			TextView tv = new TextView(PlaySong.this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			band.addView(tv);

			tv.setText("Bass Boost");
			SeekBar sb = new SeekBar(PlaySong.this);
			sb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			sb.setProgressDrawable(PlaySong.this.getResources().getDrawable(R.drawable.song_bar));
			sb.setThumb(PlaySong.this.getResources().getDrawable(R.drawable.song_bar_thumb));
			// BassBoost strength runs from 0 to 1000, so the bar's progress is passed directly as
			// the strength.
			sb.setMax(1000);
			sb.setProgress(bassBoost.getRoundedStrength());
			sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(fromUser){
						// The effect is enabled on the first user change, so opening the dialog
						// alone leaves it as it was.
						bassBoost.setEnabled(true);
						bassBoost.setStrength((short) progress);
					}
				}
			});

			band.addView(sb);
			seekbarLayout.addView(band);
		}
		short bandCount = equalizer.getNumberOfBands();
		// Levels are in millibels; e.g. a range of -1500..1500 gives a bar max of 3000, and
		// progress 2000 sets the level to -1500 + 2000 = 500.
		final short[] range = equalizer.getBandLevelRange();
		minLevel = range[0];
		maxLevel = range[1];
		for(short j = 0; j < bandCount; j++){
			final int[] frequencyRange = equalizer.getBandFreqRange(j);
			LinearLayout band = new LinearLayout(PlaySong.this);
			band.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			band.setOrientation(LinearLayout.VERTICAL);
			band.setPadding(20, 10, 20, 10);
			TextView tv = new TextView(PlaySong.this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			band.addView(tv);
			tv.setText(formatBandLabel (frequencyRange));
			final SeekBar sb = new SeekBar(PlaySong.this);
			sb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			sb.setProgressDrawable(PlaySong.this.getResources().getDrawable(R.drawable.song_bar));
			sb.setThumb(PlaySong.this.getResources().getDrawable(R.drawable.song_bar_thumb));
			sb.setMax(maxLevel - minLevel);
			// The band index is stored as the view id and read back by both listeners to know
			// which band a bar controls.
			sb.setId(j);

			sb.setProgress(equalizer.getBandLevel((short) sb.getId())- minLevel);
			sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if(fromUser){
						int newLevel = minLevel + progress;
						equalizer.setBandLevel((short) sb.getId(), (short) newLevel);
						makeLog("Band: "+sb.getId()+", Value: "+newLevel);
					}
				}
			});
			seekBars.add(sb);
			band.addView(sb);
			seekbarLayout.addView(band);
		}
		builder.setView(view);
		equalizerDialog = builder.create();
		equalizerDialog.show();
	}

	@SuppressLint("InflateParams") public void showAddToPlaylistDialog(){
		addPlaylistDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add to Playlist");
		builder.setIcon(R.drawable.ic_launcher);
		View view = getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
		btnNewPlaylist = (Button)view.findViewById(R.id.btnNewPlaylist);
		btnNewPlaylist.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				addPlaylistDialog.dismiss();
				showNewPlaylistDialog();
			}
			
		});
		playlistList = (ListView)view.findViewById(R.id.playlistList);
		final ArrayList<MusicPlaylist> playlists = mm.getAllPlaylists();
		playlistList.setAdapter(new PlaylistListAdapter(PlaySong.this, R.layout.artist_list_item, playlists));
		playlistList.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				addPlaylistDialog.dismiss();
				MusicPlaylist mp = playlists.get(pos);
				mp.addToPlaylist(currentSong);
				mm.addSongToPlaylist(mp.getPlaylistId(), currentSong);
				// When the chosen playlist is the one being played, the song is also appended to
				// the in-memory queue, so next and the current playlist dialog can reach it.
				if(Constants.currentPlaylist.getPlaylistId() == mp.getPlaylistId()){
					Constants.currentPlaylist.getPlaylist().add(currentSong);
				}
			}
			
		});
		builder.setView(view);
		addPlaylistDialog = builder.create();
		addPlaylistDialog.show();
	}
	
	@SuppressLint("InflateParams")
	public void showNewPlaylistDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("New Playlist");
		builder.setMessage("Enter new playlist name");
		builder.setIcon(R.drawable.ic_launcher);
		final EditText et = new EditText(PlaySong.this);
		builder.setView(et);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				String name = et.getText().toString();
				// Only a non-empty name creates a playlist; it gets id 0 and the current song as
				// its first entry before MusicManager stores it.
				if(name.length() > 0){
					dialog.dismiss();
					MusicPlaylist mp = new MusicPlaylist(0, name);
					mp.addToPlaylist(currentSong);
					mm.addPlaylist(mp);
				}
			}
			
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void showCurrentPlaylistDialog(){
		currentPlaylistDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Current Playlist");
		builder.setIcon(R.drawable.ic_launcher);
		currentPlaylist = new ListView(PlaySong.this);
		// The list shows Constants.currentPlaylist itself, so a tapped position indexes that same
		// list.
		currentPlaylist.setAdapter(new PlaylistAdapter(PlaySong.this, R.layout.artist_list_item, Constants.currentPlaylist.getPlaylist()));
		currentPlaylist.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				currentPlaylistDialog.dismiss();
				currentSong = Constants.currentPlaylist.getPlaylist().get(pos);
				currentSongId = currentSong.getMusicId();
				// The index is looked up in music rather than taken from pos, because moveToSong
				// reads music; the two agree in order when music was last loaded from the current
				// playlist.
				for(int i = 0; i < music.size(); i++){
					if(music.get(i).getMusicId() == currentSongId){
						currentListIndex = i;
						makeLog("Song matched. Index: " + currentListIndex);
					}
				}
				new SongSwitchTask().execute();
			}
			
		});
		builder.setView(currentPlaylist);
		currentPlaylistDialog = builder.create();
		currentPlaylistDialog.show();
	}

	/**
	 * Labels a band from its {low, high} milliHz pair, e.g. {30000, 120000} gives "30Hz-120Hz".
	 */
	public String formatBandLabel(int[] band) {
		return new StringBuilder().append(milliHzToString(band[0])).append("-").append(milliHzToString(band[1])).toString();
	}

	/**
	 * Integer division truncates: 60000 gives "60Hz" and 3600000 gives "3kHz", while any value
	 * under 1000 milliHz (below 1 Hz) gives an empty string.
	 */
	public String milliHzToString(int milliHz) {
		if (milliHz < 1000){
			return "";
		} else if (milliHz < 1000000){
			return "" + (milliHz / 1000) + "Hz";
		} else {
			return "" + (milliHz / 1000000) + "kHz";
		}
	}

	//Task
	class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Replaces the MusicManager and the queue with the full library on a background thread;
		 * onPostExecute then finds the current song's index on the main thread.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			mm = new MusicManager(PlaySong.this);
			music = mm.getAllMusic();
			return null;
		}

		@Override
		protected void onPostExecute(Void response){
			for(int i = 0; i < music.size(); i++){
				if(music.get(i).getMusicId() == currentSongId){
					currentListIndex = i;
					makeLog("Song matched. Index: " + currentListIndex);
				}
			}
		}

	}

	/**
	 * Splits a song switch in two: doInBackground swaps the player through moveToSong, and
	 * onPostExecute on the main thread sends message 1 so the handler refreshes the views and
	 * reattaches the effects.
	 */
	class SongSwitchTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			moveToSong();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handler.sendEmptyMessage(1);
		}

	}
}
