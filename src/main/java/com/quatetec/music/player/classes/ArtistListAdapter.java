/*
 * Shows each MusicItem as a row holding only the text from getItemName. A recycled row is reused
 * as is, and only its text is replaced.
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

public class ArtistListAdapter extends ArrayAdapter<MusicItem> {

	Context context;
	LayoutInflater inflater;
	ArrayList<MusicItem> artists;

	public ArtistListAdapter(Context ctx, int layoutResourceId,
			ArrayList<MusicItem> artists) {
		super(ctx, layoutResourceId, artists);

		context = ctx;
		inflater = LayoutInflater.from(context);
		this.artists = artists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position indexes artists, the list also given to the superclass, so the row count and
		// this lookup stay in step.
		MusicItem m = artists.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.artist_list_item, null);
		}

		TextView txtArtistName = (TextView) convertView
				.findViewById(R.id.txtArtistName);
		txtArtistName.setText(m.getItemName());

		return convertView;
	}

}
