/*
 * Loads every song off the main thread and shows them in a list. onCreateView starts MyAsyncTask.
 * Its doInBackground fills the shared music field through MusicManager and sets an unnamed
 * playlist of all songs as Constants.currentPlaylist. onPostExecute then sends an empty message,
 * so handler builds the MusicListAdapter and the click listener only once music is filled. Tapping
 * a row again puts all songs in a fresh playlist and starts PlaySong with the chosen song's id.
 */
package com.quatetec.music.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicListAdapter;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("all")
public class SongsFragment extends Fragment {

	ListView myMusicList;
	/**
	 * Null until the background task assigns it, which is why both the adapter and the click
	 * listener are set up in handler and not in onCreateView.
	 */
	ArrayList<Music> music;
	MusicListAdapter mla;
	MusicManager mm;
	AdView adView;
	MyAsyncTask myAsyncTask;
	WeakReference<MyAsyncTask> asyncTaskWeakRef;

	/**
	 * Created without a looper, so handleMessage runs on the looper of the thread that builds the
	 * fragment; the message carries no data and only signals that music is ready.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// set the adapter and setup onclicklistener
			mla = new MusicListAdapter(myMusicList.getContext(),
					R.layout.music_list_item, music);
			myMusicList.setAdapter(mla);

			myMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int index, long id) {
					// create a playlist from all the songs
					MusicPlaylist mp = new MusicPlaylist(0, "");
					mp.addToPlaylist(music);

					// set that as the current playlist
					Constants.currentPlaylist = mp;

					// play the selected song
					Intent i = new Intent(getActivity(), PlaySong.class);
					// index lines up with music because the adapter shows that same list in the
					// same order.
					i.putExtra("selected_song", music.get(index).getMusicId());
					startActivity(i);
				}
			});
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// initiate the music manager class
		mm = new MusicManager(getActivity());

		View rootView = inflater.inflate(R.layout.songs_fragment_layout,
				container, false);
		myMusicList = (ListView) rootView.findViewById(R.id.myMediaList);

		// get ad view and request an ad
		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// create new asynctask to load the music
		setRetainInstance(true);
		// A new task starts every time the view is created; with the instance retained, the fields
		// it sets outlive a configuration change.
		myAsyncTask = new MyAsyncTask(this);
		asyncTaskWeakRef = new WeakReference<SongsFragment.MyAsyncTask>(
				myAsyncTask);
		myAsyncTask.execute();

		return rootView;
	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<SongsFragment> fragmentWeakRef;

		private MyAsyncTask(SongsFragment fragment) {
			this.fragmentWeakRef = new WeakReference<SongsFragment>(fragment);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// get all the music and save it as the current playlist
			music = mm.getAllMusic();
			// Playlist id 0 with an empty name, the same shape the click listener rebuilds on each
			// tap.
			MusicPlaylist mp = new MusicPlaylist(0, "");
			mp.addToPlaylist(music);
			Constants.currentPlaylist = mp;
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			super.onPostExecute(response);
			fragmentWeakRef.clear();
			// onPostExecute runs on the main thread after doInBackground returns, so music is
			// already assigned when handler reads it.
			handler.sendEmptyMessage(0);
		}
	}
}
