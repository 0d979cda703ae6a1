/*
 * Stores playlists in one SQLite table, where each row holds a name and a string of song ids
 * separated by semicolons. open() must be called first: it builds the helper and fills the shared
 * db field, which every other method uses, and close() ends the session. addPlaylist turns a
 * playlist's Music list into that id string. getAllPlaylists and getMusicPlaylist rebuild
 * MusicPlaylist objects that carry only the id string and no Music objects. addSongToPlaylist
 * reads a row, appends one id and writes the row back.
 */
package com.quatetec.music.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatetec.music.player.classes.Music;
import com.quatetec.music.player.classes.MusicPlaylist;

import java.util.ArrayList;

public class MusicDbAdapter 
{
	private final String DB_NAME = "music_db";
	private final int DB_VERSION = 1;
	
	Context context;
	MySQLiteHelper helper;
	/**
	 * Stays null until open(), so close() or any query before open() throws NullPointerException.
	 */
	SQLiteDatabase db;
	
	//Playlists table
    public static final String TABLE_PLAYLISTS = "playlists";
    public static final String KEY_ID = "playlist_id";
    public static final String KEY_NAME = "playlist_name";
    public static final String KEY_SONGS = "playlist_songs";

    
    /**
     * With AUTOINCREMENT, SQLite does not hand out the id of a deleted playlist again.
     */
    public static final String CREATE_PLAYLISTS = "create table " + TABLE_PLAYLISTS + "(" + KEY_ID
            + " integer primary key autoincrement," + KEY_NAME
            + " text," + KEY_SONGS
            + " text);";
    
    // CONSTRUCTOR
  	public MusicDbAdapter(Context ctx)
  	{
  	    this.context = ctx;
  	}
  	
  	// open the database
  	public MusicDbAdapter open() throws SQLException 
  	{
  	    helper = new MySQLiteHelper(context);
  	    db = helper.getWritableDatabase();
  	    return this;
  	}

  	// close the database 
  	public void close() 
  	{
  		db.close();
  	}
  	
  	// add a playlist to the database 
    public long addPlaylist(MusicPlaylist mp) 
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, mp.getPlaylistName());
        
        StringBuilder sb = new StringBuilder();
        
        for(int i=0;i<mp.getPlaylist().size();i++)
        {
        	// Each id gets a trailing separator, so songs 5 and 9 become "5;9;". A playlist with
        	// no songs stores "".
        	sb.append(mp.getPlaylist().get(i).getMusicId()+";");
        }
        
        cv.put(KEY_SONGS, sb.toString());
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_PLAYLISTS, null, cv);
    }

    // delete a particular playlist by ID
    public boolean deletePlaylist(int id)
    {
    	int rowsAffected = db.delete(TABLE_PLAYLISTS, KEY_ID + "=" + id, null);
    	return rowsAffected > 0;
    }
    
    // return all playlists
    public ArrayList<MusicPlaylist> getAllPlaylists() 
    {
    	ArrayList<MusicPlaylist> playlists = new ArrayList<MusicPlaylist>();
        
    	try
    	{
	        // Ordering by the autoincrement key returns playlists in the order they were created.
	        Cursor cursor = db.query(TABLE_PLAYLISTS, new String[] { KEY_ID,
	                KEY_NAME,KEY_SONGS },
	                null, null, null, null, KEY_ID);
	        //get first record
	        cursor.moveToFirst();
	        //go till end of records
	        if(!cursor.isAfterLast())
	        {
	        	do
	        	{
	        		MusicPlaylist mp = new MusicPlaylist(cursor.getInt(0),cursor.getString(1));
	        		// Only the id string is filled in; getPlaylist() stays empty for rows loaded
	        		// here.
	        		mp.setPlaylistIds(cursor.getString(2));
	        		playlists.add(mp);
	            } 
	        	while (cursor.moveToNext());
	        }
	    	//close cursor
	        cursor.close();    		
    	}
    	catch(Exception ex)
    	{
    		// Any failure is printed, and whatever playlists were already read are returned.
    		ex.printStackTrace();
    	}        

        return playlists;
    }
    
    public MusicPlaylist getMusicPlaylist(int playlist_id)
    {
    	MusicPlaylist mp = null;
        
    	try
    	{
	        Cursor cursor = db.query(TABLE_PLAYLISTS, new String[] { KEY_ID,
	                KEY_NAME,KEY_SONGS },
	                KEY_ID + "=" + playlist_id, null, null, null, KEY_ID);
	        //get first record
	        cursor.moveToFirst();
	        //read the matching record, if any
	        if(!cursor.isAfterLast())
	        {
        		mp = new MusicPlaylist(cursor.getInt(0),cursor.getString(1));
        		mp.setPlaylistIds(cursor.getString(2));
	        }
	    	//close cursor
	        cursor.close();    		
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}        
    	
    	// Null when no row has that id or when the query throws.
    	return mp;
    }
    
    public boolean addSongToPlaylist(int playlist_id, Music m)
    {
    	boolean added = false;
    	// playlist_id must name an existing row. Otherwise mp is null and the next line throws.
    	MusicPlaylist mp = getMusicPlaylist(playlist_id);
    	String songs = mp.getPlaylistIds();
    	
		// Strings saved by addPlaylist end in ";", but earlier appends here leave no trailing
		// separator, so both cases are handled: "5;9;" becomes "5;9;12", "5" becomes "5;12", and
		// "" becomes "12".
		if(songs.length() == 0 || songs.charAt(songs.length()-1) == ';')
		{
			songs = songs.concat(String.valueOf(m.getMusicId()));
		}
		else
		{
			songs = songs.concat(";"+m.getMusicId());
		}
    		    	
    	ContentValues cv = new ContentValues();
    	// The name is written back unchanged, so only the song list actually changes.
    	cv.put(KEY_NAME, mp.getPlaylistName());
    	cv.put(KEY_SONGS,songs);
    	
    	int rowsAffected = db.update(TABLE_PLAYLISTS, cv, KEY_ID+"="+playlist_id, null);
    	if(rowsAffected > 0)
    		added = true;
    	
    	return added;
    }
  	
  	// MySQLiteHelper class
  	class MySQLiteHelper extends SQLiteOpenHelper
  	{
  		public MySQLiteHelper(Context ctx)
  		{
	  	    // SQLiteOpenHelper runs onCreate only when the database file does not exist yet.
	  	    super(ctx,DB_NAME, null, DB_VERSION);
  		}
  		
  		@Override
  	    public void onCreate(SQLiteDatabase db)
  	    {
  	        db.execSQL(CREATE_PLAYLISTS);
  	    }
  		
  		@Override
  		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
  		{
  		}  		  		
  	}  	
}
