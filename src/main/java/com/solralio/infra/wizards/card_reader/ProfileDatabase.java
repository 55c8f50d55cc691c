/*
 * Keeps a uniMag card-reader configuration in memory and in a SQLite table. setProfile or
 * updateProfileFromDB fills the in-memory profile. insertResultIntoDB appends that profile as a
 * new row, and updateProfileFromDB later reads back the newest row by id. initializeDB creates the
 * table when it does not exist yet.
 */
package com.solralio.infra.wizards.card_reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import IDTech.MSR.XMLManager.StructConfigParameters;

/**
 * Keeps the uniMag auto-config profile in SQLite, so the next start connects without auto config.
 */
public class ProfileDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "profiles";
	/**
	 * Null until setProfile or a successful updateProfileFromDB. insertResultIntoDB reads its
	 * fields, so one of these must run first.
	 */
	private StructConfigParameters profile;

	public ProfileDatabase(Context context) {
		// Database version 1. onUpgrade does nothing, so raising this number would keep the old
		// table as it is.
		super(context, "unimag_profiles.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets initializeDB run this again on an existing database without failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER,"
				+ " frequency_input INTEGER, frequency_output INTEGER, record_buffer_size INTEGER, wave_direction INTEGER, baud_rate INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void initializeDB() {
		onCreate(getWritableDatabase());
	}

	public void setProfile(StructConfigParameters profile) {
		this.profile = profile;
	}

	public StructConfigParameters getProfile() {
		return profile;
	}

	/**
	 * Each call appends a row, and rows are never removed. Readers pick the newest by its id.
	 */
	public void insertResultIntoDB() {
		ContentValues v = new ContentValues();
		// The creation time is stored but not read back by updateProfileFromDB.
		v.put("created", System.currentTimeMillis());
		v.put("frequency_input", profile.frequencyInput);
		v.put("frequency_output", profile.frequencyOutput);
		v.put("record_buffer_size", profile.recordBufferSize);
		v.put("wave_direction", profile.waveDirection);
		v.put("baud_rate", profile.baudRate);
		getWritableDatabase().insert(TABLE, null, v);
	}

	/**
	 * Loads the newest stored profile; false when none is stored or reading fails.
	 */
	public boolean updateProfileFromDB() {
		// Ordering by id descending with a limit of "1" returns only the most recently inserted
		// row. The try-with-resources block closes the cursor on every path.
		try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC", "1")) {
			if (!c.moveToFirst())
				return false;
			StructConfigParameters p = new StructConfigParameters();
			// getColumnIndexOrThrow throws when a column is missing. The catch turns that into a
			// false return and leaves the old profile in place.
			p.frequencyInput = c.getInt(c.getColumnIndexOrThrow("frequency_input"));
			p.frequencyOutput = c.getInt(c.getColumnIndexOrThrow("frequency_output"));
			p.recordBufferSize = c.getInt(c.getColumnIndexOrThrow("record_buffer_size"));
			p.waveDirection = c.getInt(c.getColumnIndexOrThrow("wave_direction"));
			p.baudRate = c.getInt(c.getColumnIndexOrThrow("baud_rate"));
			// The in-memory profile is replaced only after all five values have been read.
			profile = p;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
