/*
 * Mutable holder for one album: its id, name, song count, artist and art, each read back through a
 * getter and replaced through a setter.
 */
package com.quatetec.music.player.classes;

import android.graphics.drawable.Drawable;

/**
 * Data holder for one album. albumArt may be null, and the adapters then show the placeholder.
 */
public class MusicAlbum {

	private int albumId = 0;
	private String albumName = "";
	/**
	 * Shown as is in the grid label, where values above 1 get "songs" and anything else gets
	 * "song".
	 */
	private int numSongs = 0;
	private String albumArtist = "";
	private Drawable albumArt = null;

	/**
	 * albumArtist comes before albumArt in the arguments, and nothing is checked, so a null name
	 * passes through to the grid label.
	 */
	public MusicAlbum(int albumId, String albumName, int numSongs,
			String albumArtist, Drawable albumArt) {
		super();
		this.albumId = albumId;
		this.albumName = albumName;
		this.numSongs = numSongs;
		this.albumArt = albumArt;
		this.albumArtist = albumArtist;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public int getNumSongs() {
		return numSongs;
	}

	public void setNumSongs(int numSongs) {
		this.numSongs = numSongs;
	}

	public Drawable getAlbumArt() {
		return albumArt;
	}

	public void setAlbumArt(Drawable albumArt) {
		this.albumArt = albumArt;
	}

	/**
	 * getArtist and setArtist read and write albumArtist.
	 */
	public String getArtist() {
		return albumArtist;
	}

	public void setArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

}
