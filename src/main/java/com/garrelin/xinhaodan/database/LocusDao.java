/*
 * Stores and reads track records in the locus table, keyed by lid rather than by _id. Saves are
 * upserts, with a lid lookup choosing update or insert. Most operations have a form that takes an
 * open database, so writes can share a transaction from openTransaction, and a form that opens the
 * shared database itself. List reads are per user, newest lid first, optionally ten rows at a
 * time.
 */
package com.garrelin.xinhaodan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrelin.xinhaodan.model.LocusRecord;

import java.util.ArrayList;
import java.util.List;

public class LocusDao extends ImageCacheDao {
	
	/**
	 * Fields are read back by column name, so the order here does not matter.
	 */
	private String[] columns = {"_id","lid","uid","title","startTime","endTime","startAddress","endAddress","url"};

	public LocusDao(Context context) {
		super(context);
	}

	public void saveLocus(LocusRecord locus) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		saveLocus(db, locus);
	}

	/**
	 * Every field is written, so a null field on the record overwrites the stored value with null.
	 */
	public void saveLocus(SQLiteDatabase db, LocusRecord locus) {
	
		ContentValues values = new ContentValues();
		values.put("lid", locus.lid);
		values.put("uid", locus.uid);
		values.put("title", locus.title);
		values.put("startTime", locus.startTime);
		values.put("endTime", locus.endTime);
		values.put("startAddress", locus.startAddress);
		values.put("endAddress", locus.endAddress);
		values.put("url", locus.url);
		// Checking lid first makes a repeated save of the same track replace its row instead of
		// adding another.
		if(existsLocus(db,locus.lid)){
			db.update("locus", values, " lid=?", new String[] { locus.lid+"" });
		}else{
			db.insert("locus", null, values);
		}
	}

	private boolean existsLocus(SQLiteDatabase db,int lid) {
		Cursor cursor = db.query("locus", new String[]{}, "lid=?",
			new String[]{lid+""}, null, null, null);
		boolean exists = false;
		if(cursor!= null && cursor.getCount()>0){
			exists = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return exists;
	}
	
	public boolean clearLocus(SQLiteDatabase db){
		// Removes every track of every user; returns true only when at least one row was deleted.
		return db.delete("locus", null, null)>0;
	}
	
	/**
	 * Returns the first matching row, or null when the lid is not stored; the loop breaks after
	 * one record.
	 */
	public LocusRecord queryLocus(SQLiteDatabase db,int lid){
		LocusRecord locus = null;
		Cursor cursor = db.query("locus", null, "lid=?",
				new String[]{lid+""}, null, null, "lid desc");

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				locus = new LocusRecord();
				locus.lid = cursor.getInt(cursor.getColumnIndex("lid"));
				locus.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				locus.title = cursor.getString(cursor.getColumnIndex("title"));
				locus.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				locus.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				locus.startAddress = cursor.getString(cursor.getColumnIndex("startAddress"));
				locus.endAddress = cursor.getString(cursor.getColumnIndex("endAddress"));
				locus.url = cursor.getString(cursor.getColumnIndex("url"));
				break;
			}
		}
		cursor.close();
		return locus;
		
	}
	
	public LocusRecord getLocus(int lid){
		return queryLocus(this.helper.getReadableDatabase(),lid);
	}

	/**
	 * Uses the same offset rule as queryLocusList; a negative offset returns all tracks of the user.
	 */
	public List<LocusRecord> listLocus(int uid, int offset) {
		return queryLocusList(this.helper.getReadableDatabase(), uid,offset);
	}

	/**
	 * Always returns a list, which is empty when the user has no tracks or the offset is past the
	 * last row.
	 */
	public List<LocusRecord> queryLocusList(SQLiteDatabase db, int uid, int offset) {
		List<LocusRecord> locusList = new ArrayList<LocusRecord>();
		// a negative offset means no limit, otherwise 10 rows from the offset
		String limit = null;
		// The value is a row offset, not a page number; for example offset 20 gives "20,10",
		// which is rows 21 to 30, newest lid first.
		if(offset>=0){
			limit = offset+","+10;
		}
		String[] selectionArgs = new String[]{uid+""};
		// Ordering by lid descending puts the newest tracks first, which is the order the offset
		// pages through.
		Cursor cursor = db.query("locus", columns, "uid=?", selectionArgs, null, null, "lid desc", limit);

		if (cursor != null && cursor.getCount() > 0) {
			LocusRecord locus = null;
			while (cursor.moveToNext()) {
				locus = new LocusRecord();
				locus.lid = cursor.getInt(cursor.getColumnIndex("lid"));
				locus.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				locus.title = cursor.getString(cursor.getColumnIndex("title"));
				locus.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				locus.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				locus.startAddress = cursor.getString(cursor.getColumnIndex("startAddress"));
				locus.endAddress = cursor.getString(cursor.getColumnIndex("endAddress"));
				locus.url = cursor.getString(cursor.getColumnIndex("url"));
				locusList.add(locus);
			}
		}
		cursor.close();
		return locusList;
	}
	
}
