/*
 * Keeps the single SQLite handle for the profile table and maps its rows to Profile objects.
 * Construction checks for the database file in the app's databases directory, copies a prebuilt
 * one from assets if it is missing, then opens it read-write. The onCreate and onUpgrade hooks do
 * nothing, because the schema comes with the asset. The query, insert, update and delete methods
 * work on tbl_profile, match rows by the name column and report results as DBError values.
 */
package com.peldaro.android.funny.Fingerprint.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import junit.framework.Assert;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fingerprint.db";
	/**
	 * The single shared instance, which stays null while construction keeps throwing an
	 * IOException.
	 */
	private static DatabaseHelper databaseHelper;
	private SQLiteDatabase mDatabase = null;
	private static final String TABLE_PROFILE_NAME = "tbl_profile";

	// file paths
	private String DB_PATH;

	// working current context
	private Context mContext;
	
	private DatabaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, 1);

		mContext = context;

		// file paths
		DB_PATH = mContext.getDatabasePath(DB_NAME).getParent() + "/";

		// DB_PATH ends in a slash, so DB_PATH + DB_NAME is the full file path used here and by the
		// copy and open steps. Both branches end with openDatabase, so mDatabase is open once the
		// constructor returns, while a failed copy throws out of the constructor instead.
		boolean dbexist = checkDatabase();
		if (dbexist == true) {
			openDatabase();
		} else {

			// while creating a db this will be invoked.

			createDatabase();
			openDatabase();
		}
	}

	public static DatabaseHelper getInstance(Context context)
	{
		if (databaseHelper == null)
		{
			try {
				// An IOException here leaves databaseHelper null, so this call returns null and
				// the next call tries again.
				databaseHelper = new DatabaseHelper(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return databaseHelper;
	}
	

	/**
	 * getReadableDatabase creates the databases directory and an empty file so the copy can open
	 * it for writing. A failed copy deletes that file and is thrown, so the copy is tried again.
	 */
	public void createDatabase() throws IOException {
		// Skips the copy when the file already exists, so calling this twice does not overwrite
		// stored profiles.
		boolean dbexist = checkDatabase();

		if (dbexist) {
			System.out.println(" Database exists.");
		} else {
			this.getReadableDatabase();

			try {
				copyDatabase();
			} catch (IOException e) {
				mContext.deleteDatabase(DB_NAME);
				throw e;
			}

		}
	}

	public void closeDatabase() {
		mDatabase.close();
	}
	
	private boolean checkDatabase() {
		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			// The file merely existing counts as an existing database, and its contents are not
			// checked.
			checkdb = dbfile.exists();

		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkdb;
	}

	//copying database from assets folder to data/data/ folder
	private void copyDatabase() throws IOException {
		//Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String myDBPath = DB_PATH + DB_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(myDBPath);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop. For example, a 2500-byte
		// asset is written as 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDatabase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		mDatabase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Results of the profile operations. ProfileManager treats anything but DB_ERROR_NONE as
	 * failure.
	 */
	public enum DBError
	{
		DB_ERROR_NONE,
		DB_ERROR_FAILED,
		DB_ERROR_ALREADY_EXIST,
		DB_ERROR_NOT_EXIST,
	};
	
	public DBError getProfileItems(ArrayList<Profile> profileList)
	{
		Cursor mCursor;
		
		Assert.assertTrue(profileList != null);
		
		// Reads every column of every row. The list is cleared only after the query succeeds, so
		// when the cursor is null the caller's list keeps its old content.
		mCursor = mDatabase.query(TABLE_PROFILE_NAME, null, null, null, null, null, null);
		if (mCursor == null)
			return DBError.DB_ERROR_FAILED;
		
		profileList.clear();
		
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				Profile newItem = new Profile();
							
				newItem.name = mCursor.getString(mCursor.getColumnIndex("name"));
				newItem.picture = mCursor.getString(mCursor.getColumnIndex("picture"));
				newItem.age = mCursor.getString(mCursor.getColumnIndex("age"));
				// gender and need_arrest are stored as integers, where 1 means true and any other
				// value false.
				newItem.gender = mCursor.getInt(mCursor.getColumnIndex("gender")) == 1 ? true : false;
				newItem.address = mCursor.getString(mCursor.getColumnIndex("address"));
				newItem.ethnicity = mCursor.getString(mCursor.getColumnIndex("ethnicity"));
				newItem.nationality = mCursor.getString(mCursor.getColumnIndex("nationality"));
				newItem.religion = mCursor.getString(mCursor.getColumnIndex("religion"));
				newItem.need_arrest = mCursor.getInt(mCursor.getColumnIndex("need_arrest")) == 1 ? true : false;
				newItem.warrant_reason = mCursor.getString(mCursor.getColumnIndex("warrant_reason"));
				
				profileList.add(newItem);
			} while (mCursor.moveToNext());
		}
		
		mCursor.close();
		
		return DBError.DB_ERROR_NONE;
	}

	public DBError getProfileItem(String name, Profile newItem)
	{
		Cursor mCursor;
			
		Assert.assertTrue(newItem != null);
		
		// Only the first matching row is used. If none match, newItem keeps its prior values and
		// the result is still DB_ERROR_NONE.
		mCursor = mDatabase.query(TABLE_PROFILE_NAME, null, "name=?", new String[] {name}, null, null, null);
		if (mCursor == null)
			return DBError.DB_ERROR_FAILED;		
		
		if (mCursor.moveToFirst()) 
		{
			newItem.name = mCursor.getString(mCursor.getColumnIndex("name"));
			newItem.picture = mCursor.getString(mCursor.getColumnIndex("picture"));
			newItem.age = mCursor.getString(mCursor.getColumnIndex("age"));
			newItem.gender = mCursor.getInt(mCursor.getColumnIndex("gender")) == 1 ? true : false;
			newItem.address = mCursor.getString(mCursor.getColumnIndex("address"));
			newItem.ethnicity = mCursor.getString(mCursor.getColumnIndex("ethnicity"));
			newItem.nationality = mCursor.getString(mCursor.getColumnIndex("nationality"));
			newItem.religion = mCursor.getString(mCursor.getColumnIndex("religion"));
			newItem.need_arrest = mCursor.getInt(mCursor.getColumnIndex("need_arrest")) == 1 ? true : false;
			newItem.warrant_reason = mCursor.getString(mCursor.getColumnIndex("warrant_reason"));
		}
		
		mCursor.close();
		
		return DBError.DB_ERROR_NONE;
	}
	
	public DBError addProfileItem(Profile profile)
	{
		ContentValues values = new ContentValues();
		long result;
		
		Assert.assertTrue(profile != null);

		values.put("name", profile.name);
		values.put("picture", profile.picture);
		values.put("age", profile.age);
		values.put("gender", profile.gender);
		values.put("address", profile.address);
		values.put("ethnicity", profile.ethnicity);
		values.put("nationality", profile.nationality);
		values.put("religion", profile.religion);
		values.put("need_arrest", profile.need_arrest);
		values.put("warrant_reason", profile.warrant_reason);
		// insert returns the new row id, or -1 on error, which maps to DB_ERROR_FAILED.
		result = mDatabase.insert(TABLE_PROFILE_NAME, null, values);
		if (result == -1) 
			return DBError.DB_ERROR_FAILED;		
		else
			return DBError.DB_ERROR_NONE;
	}
	
	public DBError updateProfileItem(Profile profile)
	{
		ContentValues values = new ContentValues();
		long result;
		
		Assert.assertTrue(profile != null);

		values.put("name", profile.name);
		values.put("picture", profile.picture);
		values.put("age", profile.age);
		// gender is stored as 1 or 0, the form that getProfileItems reads back.
		values.put("gender", profile.gender == true ? 1 : 0);
		values.put("address", profile.address);
		values.put("ethnicity", profile.ethnicity);
		values.put("nationality", profile.nationality);
		values.put("religion", profile.religion);
		values.put("need_arrest", profile.need_arrest);
		values.put("warrant_reason", profile.warrant_reason);
		// Rows are matched by the name held in the profile itself. update returns the count of
		// changed rows, and zero still gives DB_ERROR_NONE.
		result = mDatabase.update(TABLE_PROFILE_NAME, values, "name=?", new String[] {String.valueOf(profile.name)});
		
		if (result == -1) 
			return DBError.DB_ERROR_FAILED;		
		else
			return DBError.DB_ERROR_NONE;
	}
	
	
	public DBError removeProfileItem(Profile profileItem)
	{	
		int result;
		
		// delete returns the number of rows removed. Zero means no profile had that name and gives
		// DB_ERROR_NOT_EXIST.
		result = mDatabase.delete(TABLE_PROFILE_NAME, "name=?", new String[] {String.valueOf(profileItem.name)});
		
		if (result == -1) 
			return DBError.DB_ERROR_FAILED;	
		else if (result == 0)
			return DBError.DB_ERROR_NOT_EXIST;
		else
			return DBError.DB_ERROR_NONE;
	}
}
