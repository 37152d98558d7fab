/*
 * Caches downloaded image bytes as files under AppGlobals.rootPath plus "xinhaodan/", and records
 * each source URL with its file name in the image table. Saving writes the row first, then writes
 * the file only if the row write succeeded. Loading looks up the name by URL and decodes the file.
 * As a base class it shares its helper with LocusDao, PhoneDao and PointDao.
 */
package com.garrelin.xinhaodan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrelin.xinhaodan.util.AppGlobals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCacheDao{

	/**
	 * Ends in a slash because paths are built by plain string concatenation.
	 */
	final private String folderName = "xinhaodan/";
	
	public DatabaseHelper helper;

	public ImageCacheDao(Context context) {
		this.helper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Begins a transaction on the shared writable database; the caller must mark it successful and
	 * end it, or the writes inside are rolled back.
	 */
	public SQLiteDatabase openTransaction(){
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.beginTransaction();
		return db;
	}

	public void saveImageRecord(SQLiteDatabase db, String imageUrl, byte[] buffer) {
		ContentValues values = new ContentValues();
		values.put("imageUrl", imageUrl);
		String imageName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		values.put("imageName", imageName);
		long idx = -1;
		if(hasImage(db,imageUrl)){
			idx = db.update("image", values, "imageUrl=?", new String[] { imageUrl });
		}else{
			idx = db.insert("image", null, values);
		}
		// update returns the number of rows changed and insert returns the new row id or -1, so a
		// positive value means a row was written.
		if(idx>0){
			writeImageFile(imageName, buffer);
		}
	}

	public void saveImage(String imageUrl,byte[] buffer) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		saveImageRecord(db,imageUrl, buffer);
		
	}

	/**
	 * An empty column array selects all columns; only the row count is used.
	 */
	protected boolean hasImage(SQLiteDatabase db, String url){
		Cursor cursor = db.query("image", new String[]{}, "imageUrl=?",
				new String[]{url}, null, null, null);
		boolean exists = false;
		if(cursor!= null && cursor.getCount()>0){
			exists = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return exists;
	}

	public Bitmap loadCachedImage(SQLiteDatabase db, String imageUrl) {
		String imageName = "";
		Bitmap bitmap = null;
		// The do/while(false) lets the null-URL check break out to the single return, leaving the
		// result null.
		do{
			if(imageUrl == null) break;
			Cursor cursor = db.query("image", new String[] {"imageName" }, "imageUrl=?",
					new String[] { imageUrl }, null, null, null);
			
	        if (cursor != null && cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	imageName = cursor.getString(cursor.getColumnIndex("imageName"));
	            	break;
	            }
	        }
	        cursor.close();
	        // Runs even when no row matched, with the name left empty.
	        bitmap = loadImageFile(imageName);
			
		}while(false);
		
		return bitmap;
	}
	
	public Bitmap loadImageFile(String imageName){
		Bitmap bitmap = null;
		try{
			// Returns null when the file is missing or cannot be decoded; any exception is
			// swallowed.
			File file = new File(AppGlobals.rootPath+folderName+imageName);
	        if (file.exists()) {
	        	bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	        }
		}catch (Exception e) {}
		return bitmap;
	}
	
	/**
	 * Copies the array to the file in 4096-byte chunks. Errors are printed, not thrown, so a
	 * returned file may be incomplete.
	 */
	public File writeImageFile(String imageName,byte[] arr){
		File file = null;
		InputStream inputStream = new ByteArrayInputStream(arr);
		OutputStream outputStream = null;
		try{
			// mkdir creates only the last folder, so rootPath itself must already exist.
			ensureDirectory(AppGlobals.rootPath+folderName);
			file = createFile(AppGlobals.rootPath+folderName+imageName);
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public void ensureDirectory(String root) {
		File dir = new File(root);
		if (!dir.exists())
			dir.mkdir();
	}

	public File createFile(String name) throws IOException {
		File file = new File(name);
		// An existing file is kept here, and the FileOutputStream opened on it then truncates and
		// overwrites it.
		if (!file.exists())
			file.createNewFile();
		return file;
	}

}
