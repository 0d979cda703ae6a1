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
 * Tab that lists genres. Tapping a genre opens a dialog with its songs.
 */
@SuppressLint("all")
public class GenresFragment extends Fragment {
	
	MusicManager mm;
	ListView myGenreList;
	ArrayList<MusicItem> genres;
	ArtistListAdapter ala;
	ArrayList<Music> genreSongs;
	ListView genreSongsList;
	Dialog dialog;
	Button btnPlayAll;
	AdView adView;
	
	// Weak References
	MyAsyncTask myAsyncTask;
	WeakReference<MyAsyncTask> asyncTaskWeakRef; 
	
	/**
	 * This handler is created with the fragment on the main thread, so handleMessage runs there.
	 * Any message rebuilds the list from genres.
	 */
	Handler handler = new Handler(){
	    
		@Override
	    public void handleMessage(Message msg) {
	    	
	    	// The artist adapter and row layout are reused for genres, since both are MusicItem
	    	// lists.
	    	ala = new ArtistListAdapter(myGenreList.getContext(), R.layout.artist_list_item, genres);
	        myGenreList.setAdapter(ala);
	        
	        // Action when user clicks on any genre.
	    	myGenreList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					showGenreDialog(position);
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
		
		myGenreList = (ListView)rootView.findViewById(R.id.myMediaList);
		
		adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		// We should retain the instance of Fragment and doInBackground of AsyncTask() will still run.
		this.setRetainInstance(true);
		
		// A new task starts on every onCreateView, so each new view reloads the genre list.
		myAsyncTask = new MyAsyncTask(this);
        asyncTaskWeakRef = new WeakReference<MyAsyncTask>(myAsyncTask);  
        myAsyncTask.execute();
		
		return rootView;
	}
	
	public void showGenreDialog(int position){
		
		// Position indexes the same genres list the adapter was built from.
		MusicItem ma = genres.get(position);
		
		// The listeners below read this field only when clicked. By then it holds the dialog
		// created at the end.
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ma.getItemName());
		builder.setIcon(R.drawable.ic_launcher);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_songs_album, null);
		
		// This is the default alert dialog. See dialog_songs_album.xml.
		// This view contains a list view and a button.
		
		// ListView: Shows the songs of a particular genre which was clicked previously 
		genreSongsList = (ListView) view.findViewById(R.id.albumSongsList);
		
		// Arraylist contains songs of one particular genre.
		genreSongs = mm.getMusicByGenre(ma.getItemId());
		AlbumSongsListAdapter asla = new AlbumSongsListAdapter(getActivity(), R.layout.dialog_list_item, genreSongs);
		genreSongsList.setAdapter(asla);
		
		genreSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Creating a playlist of all songs
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	// Tapping one song queues the whole library, not just this genre. Playback starts
		    	// at the tapped song through its id.
		    	mp.addToPlaylist(mm.getAllMusic());		    	
		    	Constants.currentPlaylist = mp;
				// start player activity with selected music id
				Intent i = new Intent(getActivity(), PlaySong.class);
				// This position is the row in genreSongs and shadows the outer genre position.
				i.putExtra("selected_song", genreSongs.get(position).getMusicId());
				startActivity(i);
			}
		});
		
		// Button to play all songs of a genre. On clicking this button, a new playlist is created with only
		// these genre songs. 
		btnPlayAll = (Button) view.findViewById(R.id.btnPlayAll);
		btnPlayAll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Play all songs and create a new playlist
				// Creating a playlist of clicked genre
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	// Play all queues only this genre's songs.
		    	mp.addToPlaylist(genreSongs);		    	
		    	Constants.currentPlaylist = mp;
		    	
		    	// start player activity with selected music id
		    	Intent i = new Intent(getActivity(), PlaySong.class);
				// Starts from the first song. An empty genreSongs makes get(0) throw.
				i.putExtra("selected_song", genreSongs.get(0).getMusicId());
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

		  private WeakReference<GenresFragment> fragmentWeakRef;

		  private MyAsyncTask(GenresFragment fragment) {
		    this.fragmentWeakRef = new WeakReference<GenresFragment>(fragment);
		  }
		  
		  @Override
		  protected Void doInBackground(Void... params) {
			  
		    // Runs on a worker thread. It uses mm, which onCreateView set before execute.
		    genres = mm.getAllGenres();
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
