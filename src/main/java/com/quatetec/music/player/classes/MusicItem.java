package com.quatetec.music.player.classes;

/**
 * Data holder for a named entry of the media library, such as an artist or a genre.
 */
public class MusicItem {

	private int itemId = 0;
	private String itemName = "";

	public MusicItem(int itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

}
