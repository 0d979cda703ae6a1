// Stand-in for the phone's media library (the "media" content provider), part of the host
// (Robolectric): it keeps the songs given to it in SQLite and answers the MediaStore.Audio queries
// for songs, albums, artists, genres and a genre's members, computed from those songs. Each song's
// duration goes to Robolectric's MediaPlayer, so that the song can be opened and played.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MediaLibrary extends ContentProvider {

	/** The columns of a line of a song list, tab-separated, in this order. */
	static final String[] COLUMNS = { "title", "_display_name", "mime_type", "artist", "album",
			"genre", "duration", "_data", "album_art" };

	private static final String ALBUMS = "(SELECT album_id AS _id, album, artist, album_art,"
			+ " COUNT(*) AS numsongs FROM audio GROUP BY album_id)";
	private static final String ARTISTS = "(SELECT artist_id AS _id, artist,"
			+ " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
			+ " FROM audio GROUP BY artist_id)";
	private static final String GENRES = "(SELECT genre_id AS _id, genre AS name FROM audio"
			+ " WHERE genre_id IS NOT NULL GROUP BY genre_id)";
	private static final String MEMBERS = "(SELECT *, _id AS audio_id FROM audio)";

	private SQLiteDatabase db;

	/**
	 * Registers an empty library as the running host's media library.
	 */
	public static MediaLibrary install() {
		return Robolectric.setupContentProvider(MediaLibrary.class, "media");
	}

	/**
	 * Registers a library that holds the songs of a tab-separated list.
	 */
	public static MediaLibrary install(Path songList) throws IOException {
		MediaLibrary library = install();
		for (String line : Files.readAllLines(songList, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\t", -1);
			ContentValues song = new ContentValues();
			for (int i = 0; i < COLUMNS.length; i++)
				song.put(COLUMNS[i], fields[i].isEmpty() ? null : fields[i]);
			library.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}
		return library;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " _display_name TEXT, mime_type TEXT, artist TEXT, artist_id INTEGER,"
				+ " album TEXT, album_id INTEGER, album_art TEXT, genre TEXT, genre_id INTEGER,"
				+ " duration INTEGER, _data TEXT, is_music INTEGER DEFAULT 1)");
		return true;
	}

	/**
	 * Adds a song (the columns of COLUMNS) and gives it the ids of its album, artist and genre.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues song) {
		song.put("album_id", idOf("album", song.getAsString("album")));
		song.put("artist_id", idOf("artist", song.getAsString("artist")));
		if (song.getAsString("genre") != null)
			song.put("genre_id", idOf("genre", song.getAsString("genre")));
		Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				db.insertOrThrow("audio", null, song));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), songUri),
				new ShadowMediaPlayer.MediaInfo(song.getAsInteger("duration"), 0));
		return songUri;
	}

	/** The id that songs of this name of album, artist or genre share: a new one for a new name. */
	private long idOf(String column, String name) {
		Cursor c = db.rawQuery("SELECT " + column + "_id FROM audio WHERE " + column + " = ?",
				new String[] { name });
		if (!c.moveToFirst()) {
			c.close();
			c = db.rawQuery("SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM audio", null);
			c.moveToFirst();
		}
		long id = c.getLong(0);
		c.close();
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String path = uri.getPath();
		if (path.equals("/external/audio/media")) {
			qb.setTables("audio");
		} else if (path.equals("/external/audio/albums")) {
			qb.setTables(ALBUMS);
		} else if (path.equals("/external/audio/artists")) {
			qb.setTables(ARTISTS);
		} else if (path.equals("/external/audio/genres")) {
			qb.setTables(GENRES);
		} else if (path.matches("/external/audio/genres/\\d+/members")) {
			qb.setTables(MEMBERS);
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = uri.getPathSegments().get(3);
			if (selectionArgs != null)
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			selection = "genre_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
			selectionArgs = args;
		} else {
			throw new IllegalArgumentException("Not in the media library: " + uri);
		}
		return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
