package com.quatetec.music.player.classes;

/**
 * App-wide static state shared between screens. Fields are null until assigned.
 */
public class Constants {

	public static String[] tabNames;
	/**
	 * Each assignment replaces the previous playlist for every screen.
	 */
	public static MusicPlaylist currentPlaylist; // is playing from this playlist

}
