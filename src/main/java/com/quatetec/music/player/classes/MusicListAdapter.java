/*
 * Renders each song as a row with a thumbnail, display name and artist, reusing the recycled row
 * view when the list passes one in.
 */
package com.quatetec.music.player.classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetec.music.player.R;

import java.util.ArrayList;

public class MusicListAdapter extends ArrayAdapter<Music> {

	Context context;
	LayoutInflater inflater;
	/**
	 * Same list passed to the superclass, read by position in getView.
	 */
	ArrayList<Music> music;

	public MusicListAdapter(Context ctx, int layoutResourceId,
			ArrayList<Music> music) {
		super(ctx, layoutResourceId, music);

		context = ctx;
		inflater = LayoutInflater.from(context);
		this.music = music;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Music m = music.get(position);

		if (convertView == null) {
			// Inflated only when there is no view to recycle; otherwise the old row's views are
			// overwritten below, which is why every field is set on each call.
			convertView = inflater.inflate(R.layout.music_list_item, null);
		}

		ImageView songThumbnail = (ImageView) convertView
				.findViewById(R.id.songThumbnail);
		MusicAlbum ma = m.getMusicAlbum();
		// Both the album and its art are optional. The art is shown only when both are present,
		// else the placeholder, also in a recycled row.
		songThumbnail.setImageResource(R.drawable.no_art);
		// A song built without an album reaches here with ma null, and getAlbumArt is then never
		// called.
		if (ma != null) {
			Drawable d = ma.getAlbumArt();
			if (d != null)
				songThumbnail.setImageDrawable(d);
		}

		TextView txtSongName = (TextView) convertView
				.findViewById(R.id.txtSongName);
		txtSongName.setText(m.getDisplayName());

		// Looked up inside this row's music_list_item view, so the id shared with the artist list
		// layout does not clash.
		TextView txtSongArtist = (TextView) convertView
				.findViewById(R.id.txtArtistName);
		txtSongArtist.setText(m.getMusicArtist());
		return convertView;
	}

}
