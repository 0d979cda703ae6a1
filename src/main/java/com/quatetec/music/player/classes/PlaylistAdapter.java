/*
 * Feeds a list of Music objects to a list view. Each row reuses the artist list item layout and
 * shows the song's display name in its one text view.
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

public class PlaylistAdapter extends ArrayAdapter<Music>
{
	Context context;
	LayoutInflater inflater;
	ArrayList<Music> music;

	public PlaylistAdapter(Context ctx,int textViewResourceId,ArrayList<Music> music) 
	{
		super(ctx, textViewResourceId,music);
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.music = music;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The list given to the constructor is the one handed to ArrayAdapter, so positions line
		// up with the adapter's count.
		Music m = music.get(position);
		
		// Only a missing row is inflated; a recycled row keeps its views, and its text is
		// overwritten below.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.artist_list_item, null);
		}
		
		TextView txtSongName = (TextView) convertView.findViewById(R.id.txtArtistName);
		
		txtSongName.setText(m.getDisplayName());
				
		return convertView;
	}


}
