/*
 * Feeds a list of MusicPlaylist objects to a list view. It reuses the artist list item layout and
 * writes each playlist's name into the row's one text view.
 */
package com.quatetec.music.player.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quatetec.music.player.R;

import java.util.ArrayList;

public class PlaylistListAdapter extends ArrayAdapter<MusicPlaylist>
{
	Context context;
	LayoutInflater inflater;
	ArrayList<MusicPlaylist> playlists;

	public PlaylistListAdapter(Context ctx,int textViewResourceId,ArrayList<MusicPlaylist> playlists) 
	{
		super(ctx, textViewResourceId,playlists);
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.playlists = playlists;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The list given to the constructor is the same reference passed to ArrayAdapter, so
		// positions and counts agree.
		MusicPlaylist m = playlists.get(position);
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.artist_list_item, null);
		}
		
		// The view id keeps the artist name even though it shows a playlist name here, because the
		// layout is shared.
		TextView txtArtistName = (TextView) convertView.findViewById(R.id.txtArtistName);
		
		txtArtistName.setText(m.getPlaylistName());
		
		return convertView;
	}

}
