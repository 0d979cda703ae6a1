package com.quatetec.music.player.classes;

import java.util.ArrayList;

public class MusicPlaylist 
{
	private int playlistId = 0;
	private String playlistName = "";
	/**
	 * Semicolon-separated song ids as read from the database; setting them never fills or changes
	 * the Music list below.
	 */
	private String songIds = "";
	/**
	 * Songs held in memory; the database adapter builds the stored id string from this list when a
	 * playlist is added.
	 */
	private ArrayList<Music> playlist = new ArrayList<Music>();
	
	public MusicPlaylist(int id,String name)
	{
		this.setPlaylistId(id);
		this.playlistName = name;
	}

	/**
	 * @return the playlistId
	 */
	public int getPlaylistId() 
	{
		return playlistId;
	}

	/**
	 * @param playlistId the playlistId to set
	 */
	public void setPlaylistId(int playlistId) 
	{
		this.playlistId = playlistId;
	}

	/**
	 * @return the playlistName
	 */
	public String getPlaylistName() 
	{
		return playlistName;
	}

	/**
	 * @param playlistName the playlistName to set
	 */
	public void setPlaylistName(String playlistName) 
	{
		this.playlistName = playlistName;
	}

	/**
	 * @return the playlist
	 */
	public ArrayList<Music> getPlaylist() 
	{
		// Returns the live list, so changes made by callers change this playlist.
		return playlist;
	}
	
	/**
	 * @return the semicolon-separated song ids
	 */
	public String getPlaylistIds() 
	{
		return songIds;
	}

	/**
	 * @param ids the semicolon-separated song ids to set
	 */
	public void setPlaylistIds(String ids) 
	{
		this.songIds = ids;
	}	
	
	public void addToPlaylist(ArrayList<Music> m)
	{
		playlist.addAll(m);
	}
	
	public void addToPlaylist(Music m)
	{
		playlist.add(m);
	}
}
