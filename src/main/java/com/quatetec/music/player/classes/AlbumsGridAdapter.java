/*
 * Fills each album grid cell with the album's art, name and a song count, reusing the recycled
 * cell view when the grid passes one in.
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

public class AlbumsGridAdapter extends ArrayAdapter<MusicAlbum> {

	Context context;
	LayoutInflater inflater;
	/**
	 * The same list handed to the superclass; getView indexes it directly by position, so both
	 * agree on count and order.
	 */
	ArrayList<MusicAlbum> albums;

	public AlbumsGridAdapter(Context ctx, int layoutResourceId,
			ArrayList<MusicAlbum> albums) {
		super(ctx, layoutResourceId, albums);

		context = ctx;
		inflater = LayoutInflater.from(context);
		this.albums = albums;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicAlbum ma = albums.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_grid_item, null);
		}

		ImageView albumThumbnail = (ImageView) convertView
				.findViewById(R.id.albumThumbnail);
		Drawable d = ma.getAlbumArt();
		// A null album art shows the placeholder, also in a recycled cell.
		albumThumbnail.setImageResource(R.drawable.no_art);
		if (d != null)
			albumThumbnail.setImageDrawable(d);

		TextView txtAlbumName = (TextView) convertView
				.findViewById(R.id.txtAlbumName);
		txtAlbumName.setText(ma.getAlbumName());

		TextView txtNumSongs = (TextView) convertView
				.findViewById(R.id.txtNumSongs);
		// Singular only for 1 or fewer: 1 gives "1 song", 0 gives "0 song", 3 gives "3 songs".
		int n = ma.getNumSongs();
		if (n > 1)
			txtNumSongs.setText(n + " songs");
		else
			txtNumSongs.setText(n + " song");

		return convertView;
	}

}
