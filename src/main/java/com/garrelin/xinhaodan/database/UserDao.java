/*
 * Stores one row per uid in the "user" table and maps it to and from UserInfo field by field.
 * Methods that take a SQLiteDatabase let callers run them inside their own transaction, such as
 * one from the inherited openTransaction. The variants without one open a database through the
 * inherited helper. loadUser also uses the inherited image-cache lookups, keyed by the stored
 * photo value, to fill the avatar and its exists flag.
 */
package com.garrelin.xinhaodan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrelin.xinhaodan.model.UserInfo;

public class UserDao extends ImageCacheDao {

	private String[] columns = new String[] { "_id", "uid", "username", "token",
			"nickname", "photo", "platform", "messageTemplate", "webTemplate",
			"dearPhone", "delayTime" };

	public UserDao(Context context) {
		super(context);
	}
	
	/**
	 * 保存用户信息到数据库
	 * @param db
	 * @param user
	 */
	public void saveUser(SQLiteDatabase db, UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.uid);
		values.put("username", user.username);
		values.put("nickname", user.nickname);
		values.put("photo", user.photo);
		values.put("platform", user.platform);
		values.put("token", user.token);
		values.put("messageTemplate", user.messageTemplate);
		values.put("webTemplate", user.webTemplate);
		values.put("dearPhone", user.dearPhone);
		values.put("delayTime", user.delayTime);
		// Update-or-insert keyed on uid, so saving the same uid again leaves a single row holding
		// the newer values.
		if (userExists(db, user.uid)) {
			// The int uid is turned into a String by appending "", because selection arguments are
			// strings.
			db.update("user", values, " uid=?",
					new String[] { user.uid + "" });
		} else {
			db.insert("user", null, values);
		}
	}
	
	private boolean userExists(SQLiteDatabase db, int uid) {
		// An empty projection is enough here, because only the row count decides the answer.
		Cursor cursor = db.query("user", new String[] {}, "uid=?",
				new String[] { uid + "" }, null, null, null);
		boolean exists = false;
		if (cursor != null && cursor.getCount() > 0) {
			exists = true;
			cursor.close();
		} else {
			cursor.close();
		}
		return exists;
	}
	
	/**
	 * 保存用户头像到数据库
	 * @param db
	 * @param uid
	 * @param fileUrl
	 */
	public void updatePhoto(SQLiteDatabase db, int uid, String fileUrl) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("photo", fileUrl);
		// The update matches by uid, so it changes nothing when no row exists for that uid yet.
		db.update("user", values, "uid=?", new String[]{uid + ""});
	}
	
	/**
	 * 保存设置项
	 * @param user
	 */
	public void updateSettings(UserInfo user) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the four settings columns are written; token, nickname, photo and the other columns
		// keep their stored values.
		ContentValues values = new ContentValues();
		values.put("messageTemplate", user.messageTemplate);
		values.put("webTemplate", user.webTemplate);
		values.put("dearPhone", user.dearPhone);
		values.put("delayTime", user.delayTime);
		db.update("user", values, "uid=?", new String[]{user.uid+""});
	}
	
	public boolean deleteAllUsers(SQLiteDatabase db) {
		// A null where clause deletes every row, and delete returns how many were removed. The
		// result is true only if at least one row went, so an empty table gives false.
		int count = db.delete("user", null, null);
		boolean result = false;
		if (count > 0)
			result = true;
		return result;
	}
	
	public boolean clearUsers() {
		SQLiteDatabase db = helper.getWritableDatabase();
		return deleteAllUsers(db);
	}
	
	public UserInfo loadUser(SQLiteDatabase db, int uid) {
		// A null projection returns every column. The method returns null when no row matches the
		// uid.
		Cursor cursor = db.query("user", null, "uid=?",
				new String[] { uid + "" }, null, null, null);
		UserInfo userInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				userInfo.username = cursor.getString(cursor
						.getColumnIndex("username"));
				userInfo.nickname = cursor.getString(cursor
						.getColumnIndex("nickname"));
				userInfo.photo = cursor.getString(cursor
						.getColumnIndex("photo"));
				userInfo.platform = cursor.getString(cursor
						.getColumnIndex("platform"));
				userInfo.token = cursor.getString(cursor.getColumnIndex("token"));
				userInfo.messageTemplate = cursor.getString(cursor.getColumnIndex("messageTemplate"));
				userInfo.webTemplate = cursor.getString(cursor.getColumnIndex("webTemplate"));
				userInfo.dearPhone = cursor.getString(cursor.getColumnIndex("dearPhone"));
				userInfo.delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));				
				// Both values come from the image cache under the photo key, so an avatar is only
				// present if that image was cached before.
				userInfo.exists = hasImage(db, userInfo.photo);
				userInfo.avatar = loadCachedImage(db, userInfo.photo);
			}
		}
		cursor.close();
		return userInfo;
	}
	
	public UserInfo getUserById(int uid) {
		SQLiteDatabase db = helper.getReadableDatabase();
		return loadUser(db, uid);
	}
}
