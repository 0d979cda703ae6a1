package com.quatetec.music.player.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quatetec.music.player.R;

import java.util.ArrayList;

/**
 * Adapter for the song rows of an album dialog, showing each name and its formatted duration.
 */
public class AlbumSongsListAdapter extends ArrayAdapter<Music> {

	Context context;
	LayoutInflater inflater;
	ArrayList<Music> music;

	public AlbumSongsListAdapter(Context ctx, int layoutResourceId,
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
			// A row is inflated only when none is recycled. A recycled row just gets its texts
			// overwritten.
			convertView = inflater.inflate(R.layout.dialog_list_item, null);
		}

		TextView txtSongName = (TextView) convertView
				.findViewById(R.id.txtAlbumSongName);
		txtSongName.setText(m.getDisplayName());

		TextView txtSongDuration = (TextView) convertView
				.findViewById(R.id.txtAlbumSongDuration);
		txtSongDuration.setText(displayTime(m.getMusicDuration()));
		return convertView;
	}

	/**
	 * Method to display a number in milliseconds as time in hh:mm:ss
	 * 
	 * @param time
	 *            - The time in milliseconds to be transformed
	 * @return - The transformed string
	 */
	public String displayTime(int time) {
		// find out the number of hours, minutes, seconds
		int sec = time / 1000;
		// Example: 3725000 ms gives 3725 s, so 1 hour with 125 s left, that is 2 min 5 s, shown as
		// "01:02:05". 185000 ms has no hours and shows "03:05".
		int hours = sec / 3600;
		sec = sec % 3600;
		int minutes = sec / 60;
		int seconds = sec % 60;

		// transform them to strings so we can add 0s before them
		String disHour = (hours < 10 ? "0" : "") + hours;
		String disMinu = (minutes < 10 ? "0" : "") + minutes;
		String disSec = (seconds < 10 ? "0" : "") + seconds;
		String strTime = "";

		// check if hours should be displayed
		if (hours > 0)
			strTime = disHour + ":" + disMinu + ":" + disSec;
		else
			strTime = disMinu + ":" + disSec;
		return strTime;
	}

}
