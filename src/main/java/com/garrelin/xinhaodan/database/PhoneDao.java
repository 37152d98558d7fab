/*
 * Stores contact entries in the phone table, upserting by pid, and reads back a single entry.
 * savePhone needs an already open writable database. getPhone opens the shared readable database
 * itself.
 */
package com.garrelin.xinhaodan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrelin.xinhaodan.model.PhoneContact;

public class PhoneDao extends ImageCacheDao {
	
	private String[] columns = {"_id","pid","name","address","number"};

	public PhoneDao(Context context) {
		super(context);
	}

	public void savePhone(SQLiteDatabase db, PhoneContact phone) {
	
		ContentValues values = new ContentValues();
		values.put("pid", phone.pid);
		values.put("name", phone.name);
		values.put("address", phone.address);
		values.put("number", phone.number);
		// The pid check makes saving the same contact again update its row instead of adding a
		// duplicate.
		if(existsPhone(db,phone.pid)){
			db.update("phone", values, " pid=?", new String[] { phone.pid+"" });
		}else{
			db.insert("phone", null, values);
		}
	}

	private boolean existsPhone(SQLiteDatabase db,int pid) {
		Cursor cursor = db.query("phone", new String[]{}, "pid=?",
			new String[]{pid+""}, null, null, null);
		boolean exists = false;
		if(cursor!= null && cursor.getCount()>0){
			exists = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return exists;
	}

	/**
	 * There is no ORDER BY, so with several contacts stored, which one comes back is not defined.
	 * Returns null when the table is empty.
	 */
	public PhoneContact getPhone() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		Cursor cursor = db.query("phone", null, null,null, null, null, null);
		PhoneContact phone = null;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				phone = new PhoneContact();
				phone.pid = cursor.getInt(cursor.getColumnIndex("pid"));
				phone.name = cursor.getString(cursor.getColumnIndex("name"));
				phone.address = cursor.getString(cursor.getColumnIndex("address"));
				phone.number = cursor.getString(cursor.getColumnIndex("number"));
				break;
			}
		}
		cursor.close();
		return phone;
	}
	
}
