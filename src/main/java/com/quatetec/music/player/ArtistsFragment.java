package com.quatetec.music.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quatetec.music.player.classes.AlbumSongsListAdapter;
import com.quatetec.music.player.classes.ArtistListAdapter;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicItem;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Tab that lists artists. Tapping an artist opens a dialog with that artist's songs.
 */
@SuppressLint("all")
public class ArtistsFragment extends Fragment {
	
	MusicManager mm;
	ListView myArtistList;
	ArrayList<MusicItem> artists;
	ArtistListAdapter ala;
	ArrayList<Music> artistSongs;
	ListView artistSongsList;
	Dialog dialog;
	Button btnPlayAll;
	AdView adView;
	
	// Weak References
	MyAsyncTask myAsyncTask;
	WeakReference<MyAsyncTask> asyncTaskWeakRef; 
	
	/**
	 * This handler is created with the fragment on the main thread, so handleMessage runs there.
	 * Any message rebuilds the list from artists.
	 */
	Handler handler = new Handler(){
	    
		@Override
	    public void handleMessage(Message msg) {
	    	
	    	// Artists is set by doInBackground before onPostExecute sends the message.
	    	ala = new ArtistListAdapter(myArtistList.getContext(), R.layout.artist_list_item, artists);
	        myArtistList.setAdapter(ala);
	        
	        // Action when user clicks on any artist.
	    	myArtistList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					showArtistDialog(position);
				}
	    	});
	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Instantiating MusicManager class to use its method for fetching song list.
		mm = new MusicManager(getActivity()); 
		// The shared songs layout is reused, so the list is found under its myMediaList id.
		View rootView = inflater.inflate(R.layout.songs_fragment_layout, container, false);
		
		myArtistList = (ListView)rootView.findViewById(R.id.myMediaList);
		
		adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		// We should retain the instance of Fragment and doInBackground of AsyncTask() will still run.
		this.setRetainInstance(true);
		
		// A new task starts on every onCreateView, so each new view reloads the artist list.
		myAsyncTask = new MyAsyncTask(this);
        asyncTaskWeakRef = new WeakReference<MyAsyncTask>(myAsyncTask);  
        myAsyncTask.execute();
		
		return rootView;
	}
	
	public void showArtistDialog(int position){
		
		// Position indexes the same artists list the adapter was built from.
		MusicItem ma = artists.get(position);
		
		// The listeners below read this field only when clicked. By then it holds the dialog
		// created at the end.
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ma.getItemName());
		builder.setIcon(R.drawable.ic_launcher);
		// The album dialog layout is reused, which is why the list id below is albumSongsList.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_songs_album, null);
		
		// This is the default alert dialog. See dialog_songs_album.xml.
		// This view contains a list view and a button.
		
		// ListView: Shows the songs of a particular artist which was clicked previously 
		artistSongsList = (ListView) view.findViewById(R.id.albumSongsList);
		
		// Arraylist contains songs of one particular artist.
		artistSongs = mm.getMusicByArtist(ma.getItemId());
		AlbumSongsListAdapter asla = new AlbumSongsListAdapter(getActivity(), R.layout.dialog_list_item, artistSongs);
		artistSongsList.setAdapter(asla);
		
		artistSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Tapping one song queues the whole library, not just this artist. Playback starts
				// at the tapped song through its id.
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	mp.addToPlaylist(mm.getAllMusic());		    	
		    	Constants.currentPlaylist = mp;
				
				// start player activity with selected music id
				Intent i = new Intent(getActivity(), PlaySong.class);
				// This position is the row in artistSongs and shadows the outer artist position.
				i.putExtra("selected_song", artistSongs.get(position).getMusicId());
				startActivity(i);
			}
		});
		
		// Button to play all songs of an artist. On clicking this button, a new playlist is created with only
		// these artist songs. 
		btnPlayAll = (Button) view.findViewById(R.id.btnPlayAll);
		btnPlayAll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Play all songs and create a new playlist
				// Creating a playlist of clicked artist
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	// Play all queues only this artist's songs.
		    	mp.addToPlaylist(artistSongs);		    	
		    	Constants.currentPlaylist = mp;
		    	
		    	// start player activity with selected music id
		    	Intent i = new Intent(getActivity(), PlaySong.class);
				// Starts from the first song. An empty artistSongs makes get(0) throw.
				i.putExtra("selected_song", artistSongs.get(0).getMusicId());
				startActivity(i);
			}
			
		});
		
		builder.setView(view);
		// Must be assigned before any click, since both listeners dismiss through this field.
		dialog = builder.create();
		dialog.show();
	}
	
	// This class extends AsyncTask() and uses WeakReference
	class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		  private WeakReference<ArtistsFragment> fragmentWeakRef;

		  private MyAsyncTask(ArtistsFragment fragment) {
		    this.fragmentWeakRef = new WeakReference<ArtistsFragment>(fragment);
		  }
		  
		  @Override
		  protected Void doInBackground(Void... params) {
			  
		    // Runs on a worker thread. It uses mm, which onCreateView set before execute.
		    artists = mm.getAllArtists();
		    return null;
		  }
		  
		  @Override
		  protected void onPostExecute(Void response) {
		    super.onPostExecute(response);
		    fragmentWeakRef.clear();
		    // onPostExecute runs on the main thread; the handler then fills the list.
		    handler.sendEmptyMessage(0);
		  }
	}

}
