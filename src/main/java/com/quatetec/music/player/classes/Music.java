/*
 * Mutable holder for one song as the adapters and fragments use it: the id passed to PlaySong, the
 * display name and artist for list rows, the duration in milliseconds for time formatting, and an
 * optional album for art.
 */
package com.quatetec.music.player.classes;

public class Music {

	private int musicId = 0;
	private String musicTitle = "";
	private String displayName = "";
	private String mimeType = "";
	/**
	 * May stay null; MusicListAdapter then shows the placeholder art.
	 */
	private MusicAlbum musicAlbum = null;
	private String musicArtist = "";
	private String musicUri = "";
	/**
	 * Milliseconds; for example 185000 is 185 seconds, shown as 03:05 by displayTime.
	 */
	private int musicDuration = 0;

	/**
	 * Mind the argument order: musicDuration comes before musicUri, unlike the field order. No
	 * argument is checked.
	 */
	public Music(int musicId, String musicTitle, String displayName,
			String mimeType, MusicAlbum musicAlbum, String musicArtist,
			int musicDuration, String musicUri) {
		super();
		this.musicId = musicId;
		this.musicTitle = musicTitle;
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.musicAlbum = musicAlbum;
		this.musicArtist = musicArtist;
		this.musicDuration = musicDuration;
		this.musicUri = musicUri;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getMusicTitle() {
		return musicTitle;
	}

	public void setMusicTitle(String musicTitle) {
		this.musicTitle = musicTitle;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public MusicAlbum getMusicAlbum() {
		return musicAlbum;
	}

	public void setMusicAlbum(MusicAlbum musicAlbum) {
		this.musicAlbum = musicAlbum;
	}

	public String getMusicArtist() {
		return musicArtist;
	}

	public void setMusicArtist(String musicArtist) {
		this.musicArtist = musicArtist;
	}

	public int getMusicDuration() {
		return musicDuration;
	}

	public void setMusicDuration(int musicDuration) {
		this.musicDuration = musicDuration;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public void setMusicUri(String musicUri) {
		this.musicUri = musicUri;
	}

}
