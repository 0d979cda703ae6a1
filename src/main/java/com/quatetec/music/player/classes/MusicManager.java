/*
 * Reads audio entries from the platform MediaStore through a ContentResolver, turns them into
 * Music, MusicAlbum and MusicItem objects, and keeps playlists in the app database through
 * MusicDbAdapter. Every song query goes through queryMusic, which can swap the id column so one
 * column layout serves both the media table and a genre's member table, and which reads each
 * distinct album once through queryAlbums. Each playlist method opens its own adapter, makes one
 * call and closes it, so no connection is held between calls. getAllPlaylists joins the two stores
 * by matching the stored ";"-separated ids against the whole library.
 */
package com.quatetec.music.player.classes;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.quatetec.music.player.db.MusicDbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads songs, albums, artists and genres from the phone's media library, and keeps the
 * playlists in the app's database.
 */
public class MusicManager {

	private static final Uri MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * queryMusic reads these by position (0 id, 1 title, 2 display name, 3 mime type, 4 album id,
	 * 5 artist, 6 duration), so reordering the array changes what every Music receives.
	 */
	private static final String[] MUSIC_COLUMNS = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION };

	/**
	 * Kept for opening MusicDbAdapter in the playlist methods; the resolver serves all library
	 * queries.
	 */
	Context context;
	ContentResolver resolver;

	public MusicManager(Context ctx) {
		context = ctx;
		resolver = ctx.getContentResolver();
	}

	/**
	 * The IS_MUSIC filter leaves out audio entries the library does not flag as music; queryMusic
	 * sorts the result by title.
	 */
	public ArrayList<Music> getAllMusic() {
		return queryMusic(MEDIA_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
	}

	/**
	 * @return the song with this id, or null when the library has none
	 */
	public Music getMusic(int id) {
		// The id is passed as a bound argument, and the list holds at most the matching rows, so
		// an unknown id such as 99 gives an empty list and a null result.
		ArrayList<Music> music = queryMusic(MEDIA_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media._ID + " = ?", String.valueOf(id));
		return music.isEmpty() ? null : music.get(0);
	}

	public ArrayList<Music> getMusicByAlbum(int albumId) {
		return queryMusic(MEDIA_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID + " = ?", String.valueOf(albumId));
	}

	public ArrayList<Music> getMusicByArtist(int artistId) {
		return queryMusic(MEDIA_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST_ID + " = ?", String.valueOf(artistId));
	}

	public ArrayList<Music> getMusicByGenre(int genreId) {
		// A genre's members carry the song's own id as AUDIO_ID.
		return queryMusic(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
				MediaStore.Audio.Genres.Members.AUDIO_ID, null, null);
	}

	public ArrayList<MusicAlbum> getAllAlbums() {
		return queryAlbums(null, null);
	}

	/**
	 * A null arg means no selection arguments at all, which getAllAlbums uses with a null
	 * selection to list every album sorted by name.
	 */
	private ArrayList<MusicAlbum> queryAlbums(String selection, String arg) {
		ArrayList<MusicAlbum> albums = new ArrayList<MusicAlbum>();
		Cursor c = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
				MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.ARTIST,
				MediaStore.Audio.Albums.ALBUM_ART }, selection,
				arg == null ? null : new String[] { arg }, MediaStore.Audio.Albums.ALBUM);
		while (c.moveToNext()) {
			// Column 4 is the album art path; when the library has none, the album gets a null
			// Drawable instead of a load attempt.
			String art = c.getString(4);
			Drawable d = art == null ? null : Drawable.createFromPath(art);
			albums.add(new MusicAlbum(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), d));
		}
		c.close();
		return albums;
	}

	public ArrayList<MusicItem> getAllArtists() {
		return queryItems(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Artists.ARTIST);
	}

	public ArrayList<MusicItem> getAllGenres() {
		return queryItems(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Genres.NAME);
	}

	/**
	 * @return the stored playlists, each with its songs read back from the stored ids
	 */
	public ArrayList<MusicPlaylist> getAllPlaylists() {
		// The adapter is closed before the library is read, since only the stored rows are needed
		// from it.
		MusicDbAdapter db = new MusicDbAdapter(context).open();
		ArrayList<MusicPlaylist> playlists = db.getAllPlaylists();
		db.close();
		Map<Integer, Music> songs = new HashMap<Integer, Music>();
		// Reading the whole library once into an id map lets every stored id, across all
		// playlists, be resolved without a query per song.
		for (Music m : getAllMusic())
			songs.put(m.getMusicId(), m);
		for (MusicPlaylist mp : playlists) {
			// A stored string such as "3;1;" splits into "3" and "1", because split drops trailing
			// empty pieces; an empty string splits into one empty piece, which the length check
			// skips.
			for (String id : mp.getPlaylistIds().split(";")) {
				// Ids of songs no longer in the library are passed over.
				if (id.length() > 0 && songs.containsKey(Integer.valueOf(id)))
					mp.addToPlaylist(songs.get(Integer.valueOf(id)));
			}
		}
		return playlists;
	}

	/**
	 * Returns the id assigned by MusicDbAdapter; the tests cast it to int and use it as the
	 * playlist id.
	 */
	public long addPlaylist(MusicPlaylist mp) {
		MusicDbAdapter db = new MusicDbAdapter(context).open();
		long id = db.addPlaylist(mp);
		db.close();
		return id;
	}

	public boolean addSongToPlaylist(int playlistId, Music m) {
		MusicDbAdapter db = new MusicDbAdapter(context).open();
		boolean added = db.addSongToPlaylist(playlistId, m);
		db.close();
		return added;
	}

	/**
	 * Tests show that deleting the same id a second time returns false.
	 */
	public boolean deletePlaylist(int playlistId) {
		MusicDbAdapter db = new MusicDbAdapter(context).open();
		boolean deleted = db.deletePlaylist(playlistId);
		db.close();
		return deleted;
	}

	private ArrayList<Music> queryMusic(Uri uri, String idColumn, String selection, String arg) {
		ArrayList<Music> music = new ArrayList<Music>();
		// Only the albums of the songs found are read, each once, with its art.
		Map<Integer, MusicAlbum> albums = new HashMap<Integer, MusicAlbum>();
		// The copy keeps the shared static array unchanged when column 0 is replaced for genre
		// members.
		String[] columns = MUSIC_COLUMNS.clone();
		columns[0] = idColumn;
		Cursor c = resolver.query(uri, columns, selection,
				arg == null ? null : new String[] { arg }, MediaStore.Audio.Media.TITLE);
		while (c.moveToNext()) {
			int id = c.getInt(0);
			int albumId = c.getInt(4);
			// containsKey is used rather than a null check because a missing album is cached as
			// null, so it is not queried again; four songs on two albums cost two album queries.
			if (!albums.containsKey(albumId)) {
				ArrayList<MusicAlbum> album = queryAlbums(MediaStore.Audio.Albums._ID + " = ?",
						String.valueOf(albumId));
				albums.put(albumId, album.isEmpty() ? null : album.get(0));
			}
			// The content URI is built from MEDIA_URI and the song id for both tables, because a
			// genre member's AUDIO_ID is the song's own id.
			music.add(new Music(id, c.getString(1), c.getString(2), c.getString(3),
					albums.get(albumId), c.getString(5), c.getInt(6),
					ContentUris.withAppendedId(MEDIA_URI, id).toString()));
		}
		c.close();
		return music;
	}

	private ArrayList<MusicItem> queryItems(Uri uri, String nameColumn) {
		ArrayList<MusicItem> items = new ArrayList<MusicItem>();
		// The plain _id column name is valid for both the artists and the genres tables, and rows
		// come back sorted by name.
		Cursor c = resolver.query(uri, new String[] { MediaStore.Audio.AudioColumns._ID,
				nameColumn }, null, null, nameColumn);
		while (c.moveToNext())
			items.add(new MusicItem(c.getInt(0), c.getString(1)));
		c.close();
		return items;
	}

}
