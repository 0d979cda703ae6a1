package com.quatetec.music.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;
import com.quatetec.music.player.classes.PlaylistListAdapter;

import java.util.ArrayList;

/**
 * Fragment listing every stored playlist. Tapping one opens a dialog to play it or delete it.
 */
public class PlaylistsFragment extends Fragment {

	ListView playlistList;
	ArrayList<MusicPlaylist> playlists;
	MusicManager mm;
	AdView adView;
	PlaylistListAdapter pla;
	Button btnPlay, btnDelete;
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.songs_fragment_layout,
				container, false);

		// get the list view
		playlistList = (ListView) rootView.findViewById(R.id.myMediaList);

		// initiate the music manager class
		mm = new MusicManager(getActivity());

		// get all the playlists and display them in the listview
		playlists = mm.getAllPlaylists();
		// The adapter is built on this same list, so the index from onItemClick points straight
		// into playlists in showPlaylistDialog.
		pla = new PlaylistListAdapter(getActivity(),
				R.layout.artist_list_item, playlists);
		playlistList.setAdapter(pla);

		// set onclicklistener to the list items
		playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// show dialog to play or delete
				showPlaylistDialog(index, container);
			}
		});

		// get ad view and request an ad
		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		return rootView;
	}

	/**
	 * Method to display the dialog for playing or deleting the playlist
	 * 
	 * @param position
	 *            - The position of the playlist in the playlist list
	 * @param parent
	 *            - The parent View Group
	 */
	public void showPlaylistDialog(final int position, final ViewGroup parent) {
		// get the playlist
		final MusicPlaylist mp = playlists.get(position);

		// set up the dialog and find the views
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mp.getPlaylistName());
		builder.setIcon(R.drawable.ic_launcher);
		// The dialog view is inflated against the list's container for its layout params, but
		// attachToRoot is false so it is not added there.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_playlist, parent, false);

		btnPlay = (Button) view.findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// play the playlist from the first song
				dialog.dismiss();
				// An empty playlist shows a toast instead, since get(0) would throw on it.
				if (mp.getPlaylist().size() > 0) {
					// The current playlist is set before PlaySong starts, and the first song's id
					// goes in as selected_song.
					Constants.currentPlaylist = mp;
					Intent i = new Intent(getActivity(), PlaySong.class);
					i.putExtra("selected_song", mp.getPlaylist().get(0)
							.getMusicId());
					startActivity(i);
				} else
					Toast.makeText(getActivity(), "No songs in playlist",
							Toast.LENGTH_SHORT).show();
			}
		});

		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// delete the playlist
				dialog.dismiss();
				// position is still valid here because the list is only reloaded after this
				// delete.
				mm.deletePlaylist(playlists.get(position).getPlaylistId());

				// refresh the adapter
				playlists = mm.getAllPlaylists();
				// The adapter is rebuilt from a fresh query, so the positions later dialogs use
				// match the stored playlists.
				pla = new PlaylistListAdapter(getActivity(),
						R.layout.artist_list_item, playlists);
				playlistList.setAdapter(pla);
			}
		});

		builder.setView(view);
		// The click listeners read the dialog field. It is assigned here before show(), so a click
		// can only come once it holds this dialog.
		dialog = builder.create();
		dialog.show();
	}

}
