/*
 * Stores and reads track points in the point table. Points are upserted by pid and listed by the
 * lid of their track, so a track's path is rebuilt by listing its lid. listPoints returns every
 * point of a track. queryPoints can instead return ten rows from a row offset.
 */
package com.garrelin.xinhaodan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrelin.xinhaodan.model.TrackPoint;

import java.util.ArrayList;
import java.util.List;

public class PointDao extends ImageCacheDao {
	
	private String[] columns = {"_id","pid","uid","lid","lat","lng","createTime","address"};

	public PointDao(Context context) {
		super(context);
	}

	public void savePoint(TrackPoint point) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		savePoint(db, point);
	}
	
	public void savePoint(SQLiteDatabase db, TrackPoint point) {
	
		ContentValues values = new ContentValues();
		values.put("lid", point.lid);
		values.put("pid", point.pid);
		values.put("uid", point.uid);
		// The column is declared VARCHAR (TEXT affinity), so the value is stored as text;
		// getDouble converts it back.
		values.put("lat", point.lat);
		values.put("lng", point.lng);
		values.put("createTime", point.createTime);
		values.put("address", point.address);
		
		// The pid check lets the same point be saved again without creating a second row.
		if(existsPoint(db,point.pid)){
			db.update("point", values, " pid=?", new String[] { point.pid+"" });
		}else{
			db.insert("point", null, values);
		}
	}

	private boolean existsPoint(SQLiteDatabase db,int pid) {
		Cursor cursor = db.query("point", new String[]{}, "pid=?",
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

	public List<TrackPoint> listPoints(int lid) {
		// An offset of -1 means no limit, so every point of the track is returned.
		return queryPoints(this.helper.getReadableDatabase(),lid,-1);
	}

	public List<TrackPoint> queryPoints(SQLiteDatabase db, int lid,int offset) {
		List<TrackPoint> points = new ArrayList<TrackPoint>();
		// a negative offset means no limit, otherwise 10 rows from the offset
		String limit = null;
		if(offset>=0){
			limit = offset+","+10;
		}
		String selection = "lid=?";
		String[] selectionArgs = new String[]{lid+""};
		// With no ORDER BY, rows come back in SQLite's own order, so paging by offset depends on
		// that order staying the same between calls.
		Cursor cursor = db.query("point", columns, selection, selectionArgs, null, null, null, limit);

		if (cursor != null && cursor.getCount() > 0) {
			TrackPoint point = null;
			while (cursor.moveToNext()) {
				point = new TrackPoint();
				point.pid = cursor.getInt(cursor.getColumnIndex("pid"));
				point.lid = cursor.getInt(cursor.getColumnIndex("lid"));
				point.uid = cursor.getInt(cursor.getColumnIndex("uid"));
				// The text stored for lat and lng is parsed back here, e.g. a stored "39.9"
				// returns 39.9.
				point.lat = cursor.getDouble(cursor.getColumnIndex("lat"));
				point.lng = cursor.getDouble(cursor.getColumnIndex("lng"));
				point.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
				point.address = cursor.getString(cursor.getColumnIndex("address"));
				points.add(point);
			}
		}
		cursor.close();
		return points;
	}
	
}
