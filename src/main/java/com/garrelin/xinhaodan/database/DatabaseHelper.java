/*
 * Opens a local SQLite database named "xinhaodan" at schema version 1, with user, image, locus,
 * point and phone tables. One helper is shared process-wide through getInstance, so every DAO
 * works on the same database. An upgrade drops every table and recreates it, which discards all
 * stored data.
 */
package com.garrelin.xinhaodan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first call and kept for the process's life, together with the context passed
	 * on that call.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "xinhaodan", null, 1);
	}

	/**
	 * Synchronized, so two threads making the first call at the same time build only one helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The business keys (uid, lid, pid) have no unique constraint; the DAOs check whether a
		// row exists before choosing insert or update. "IF NOT EXISTS" lets this run again from
		// onUpgrade without failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS  user ( _id INTEGEREGER PRIMARY KEY, uid INTEGER,"
				+ "username VARCHAR(32),nickname VARCHAR(32),platform VARCHAR(32),token VARCHAR(32),photo VARCHAR(32),"
				+ "messageTemplate TEXT,webTemplate TEXT,dearPhone VARCHAR(32),delayTime INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS  image ( _id INTEGEREGER PRIMARY KEY, imageUrl VARCHAR(100), imageName VARCHAR(32))");
		db.execSQL("CREATE TABLE IF NOT EXISTS  locus ( _id INTEGEREGER PRIMARY KEY, uid INTEGER,lid INTEGER ,title VARCHAR(32),"
				+ "startTime VARCHAR(32),endTime VARCHAR(32),startAddress VARCHAR(32),endAddress VARCHAR(32),url  VARCHAR(64))");
		db.execSQL("CREATE TABLE IF NOT EXISTS  point ( _id INTEGEREGER PRIMARY KEY, uid INTEGER,pid INTEGER, lid INTEGER ,"
				+ "lat VARCHAR(32),lng VARCHAR(32),createTime VARCHAR(32),address VARCHAR(32))");
		db.execSQL("CREATE TABLE IF NOT EXISTS  phone ( _id INTEGEREGER PRIMARY KEY, pid INTEGER,"
				+ "name VARCHAR(32),address VARCHAR(32),number VARCHAR(32))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change goes through here, so raising the version loses users, cached image
		// records, tracks, points and contacts alike.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS image");
		db.execSQL("DROP TABLE IF EXISTS locus");
		db.execSQL("DROP TABLE IF EXISTS point");
		db.execSQL("DROP TABLE IF EXISTS phone");
		onCreate(db);
	}

}
