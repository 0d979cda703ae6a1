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
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quatetec.music.player.classes.AlbumSongsListAdapter;
import com.quatetec.music.player.classes.AlbumsGridAdapter;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicAlbum;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Tab that lists the device's albums in a grid. Tapping an album opens a dialog with its songs.
 */
@SuppressLint("all")
public class AlbumsFragment extends Fragment {

	ArrayList<MusicAlbum> albums;
	MusicManager mm;
	GridView albumsList;
	AlbumsGridAdapter aga;
	ArrayList<Music> albumSongs;
	ListView albumSongsList;
	Dialog dialog;
	Button btnPlayAll;
	AdView adView;
	
	// Weak References
	MyAsyncTask myAsyncTask;
	WeakReference<MyAsyncTask> asyncTaskWeakRef; 
	
	/**
	 * This handler is created with the fragment on the main thread, so handleMessage runs there.
	 * The message content is ignored: any message rebuilds the grid from albums.
	 */
	Handler handler = new Handler(){
	    
		@Override
	    public void handleMessage(Message msg) {
	    	
	    	// Albums is filled by doInBackground before onPostExecute sends the message, so it is
	    	// loaded here.
	    	aga = new AlbumsGridAdapter(albumsList.getContext(), R.layout.album_grid_item, albums);
	        albumsList.setAdapter(aga);
	        
	        // Action when user clicks on any album.
	    	albumsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					showAlbumDialog(position);
				}
	    	});
	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Instantiating MusicManager class to use its method for fetching song list.
		mm = new MusicManager(getActivity());
		View rootView = inflater.inflate(R.layout.albums_fragment_layout, container, false);
		
		albumsList = (GridView)rootView.findViewById(R.id.albumsList);
		
		adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		// We should retain the instance of Fragment and doInBackground of AsyncTask() will still run.
		this.setRetainInstance(true);
		
		// A new task starts on every onCreateView, so each new view reloads the album list.
		myAsyncTask = new MyAsyncTask(this);
        asyncTaskWeakRef = new WeakReference<MyAsyncTask>(myAsyncTask);  
        myAsyncTask.execute();
		
		return rootView;
	}
	
	// Showing the songs of the clicked album in a dialog.
	public void showAlbumDialog(int position){
		
		// Position indexes the same albums list the grid adapter was built from.
		MusicAlbum ma = albums.get(position);
		
		// Both click listeners below read this field only when clicked. By then it holds the
		// dialog created at the end of this method.
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(ma.getAlbumName());
		builder.setIcon(R.drawable.ic_launcher);
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_songs_album, null);
		
		// This is the default alert dialog. See dialog_songs_album.xml.
		// This view contains a list view and a button.
		
		// ListView: Shows the songs of a particular album which was clicked previously 
		albumSongsList = (ListView) view.findViewById(R.id.albumSongsList);
		
		// Arraylist contains songs of one particular album.
		albumSongs = mm.getMusicByAlbum(ma.getAlbumId());
		AlbumSongsListAdapter asla = new AlbumSongsListAdapter(getActivity(), R.layout.dialog_list_item, albumSongs);
		albumSongsList.setAdapter(asla);
		
		albumSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Tapping one song queues the whole library, not just this album. Playback starts
				// at the tapped song because its id is passed.
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	mp.addToPlaylist(mm.getAllMusic());		    	
		    	Constants.currentPlaylist = mp;
				
				// start player activity with selected music id
				Intent i = new Intent(getActivity(), PlaySong.class);
				// This position is the row in albumSongs; it shadows the album position of the
				// outer method.
				i.putExtra("selected_song", albumSongs.get(position).getMusicId());
				startActivity(i);
			}
		});
		
		// Button to play all songs of a album. On clicking this button, a new playlist is created with only
		// these album songs. 
		btnPlayAll = (Button) view.findViewById(R.id.btnPlayAll);
		btnPlayAll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Dismissing the dialog box. We can also pass the dialog using WeakReference and dismiss
				dialog.dismiss();
				
				// Play all songs and create a new playlist
				// Creating a playlist of clicked album
				MusicPlaylist mp = new MusicPlaylist(0, "");
		    	// Play all queues only this album's songs, in list order.
		    	mp.addToPlaylist(albumSongs);		    	
		    	Constants.currentPlaylist = mp;
		    	
		    	// start player activity with selected music id
		    	Intent i = new Intent(getActivity(), PlaySong.class);
				// Starts from the first song. An empty albumSongs makes get(0) throw.
				i.putExtra("selected_song", albumSongs.get(0).getMusicId());
				startActivity(i);
			}
			
		});
		
		builder.setView(view);
		// The dialog must be assigned before it can be clicked, because both listeners dismiss
		// through this field.
		dialog = builder.create();
		dialog.show();
	}
	
	// This class extends AsyncTask() and uses WeakReference
	class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		  private WeakReference<AlbumsFragment> fragmentWeakRef;

		  private MyAsyncTask(AlbumsFragment fragment) {
		    this.fragmentWeakRef = new WeakReference<AlbumsFragment>(fragment);
		  }
		  
		  @Override
		  protected Void doInBackground(Void... params) {
			  
		    // Runs on a worker thread and writes the fragment's field directly. It uses mm, which
		    // onCreateView set before execute.
		    albums = mm.getAllAlbums();
		    return null;
		  }
		  
		  @Override
		  protected void onPostExecute(Void response) {
		    super.onPostExecute(response);
		    fragmentWeakRef.clear();
		    // onPostExecute runs on the main thread; the handler then builds the grid.
		    handler.sendEmptyMessage(0);
		  }
	}
}
