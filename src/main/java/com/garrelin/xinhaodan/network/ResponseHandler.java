/*
 * Parses JSON replies by request.type and stores their data in the "xinhaodan" preferences, the
 * SQLite DAOs and AppGlobals. Every handled type reads the integer "res" as its status and stores
 * anything only when res is 1. A JSONException, including one from a missing key, turns into -4,
 * and an unhandled type returns 0. Types 105 and 108 write into request.result, which executePost
 * sets before calling handleResponse.
 */
package com.garrelin.xinhaodan.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.database.PhoneDao;
import com.garrelin.xinhaodan.database.PointDao;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.model.PhoneContact;
import com.garrelin.xinhaodan.model.TrackPoint;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.util.AppUtils;

public class ResponseHandler {

	private TaskParams request;
	private Context context;
	private SharedPreferences prefs;
	private SimpleDateFormat dateFormat;
	
	public ResponseHandler(Context context, TaskParams request) {
		// This format is used for locus start and end times and for times of listed points. For
		// example, a server time of 1 second becomes Date(1000 ms) and is formatted in local time.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.context = context;
		this.request = request;
		this.prefs = context.getSharedPreferences("xinhaodan", Context.MODE_PRIVATE);
	}
	
	public int handleResponse(String body) {
		int statusCode = 0;
		try {
			SharedPreferences.Editor editor;
			JSONObject jsonObject;
			JSONObject objData;
			switch (request.type) {
				case 100: // 检查更新
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) { //保存更新信息
						objData = jsonObject.getJSONObject("data");
						editor = prefs.edit();
						editor.putInt("versionCode", objData.getInt("num"));
						editor.putString("versionName", objData.getString("title"));
						editor.putString("versionUrl", objData.getString("url"));
						editor.putString("versionInfo", objData.getString("content"));
						editor.commit();
					}
				    break;
				case 103: // 用户登录
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						saveUserInfo(jsonObject);
					}
					break;
				case 104: // 更新用户头像或设置
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						handleProfileUpdate(jsonObject);
					}
					break;
				case 105: // 创建轨迹
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						objData = jsonObject.getJSONObject("data");
						LocusRecord locus = new LocusRecord();
						locus.lid = objData.getInt("lid");
						locus.title = (String) request.params.get("title");
						// The start time is the device clock when the reply arrives, not a server
						// value.
						locus.startTime = dateFormat.format(new Date());
						// The new lid and url go back to the caller through request.result and
						// are also kept in prefs.
						request.result.lid = locus.lid;
						request.result.url = objData.getString("locus_url");
						editor = prefs.edit();
						// Only the most recently created lid and url are kept in prefs, because
						// each new track overwrites them.
						editor.putInt("lid", request.result.lid);
						editor.putString("url", request.result.url);
						editor.commit();
						new LocusDao(context).saveLocus(locus);
					}
					break;
				case 106: // 上报位置点
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						saveLocation(jsonObject);
					}
					break;
				case 107: // 结束轨迹
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						LocusRecord finishLocus = new LocusRecord();
						// The "lid" param must be an Integer. Only the lid and end time are filled
						// in for saveLocus.
						finishLocus.lid = (Integer) request.params.get("lid");
						finishLocus.endTime = dateFormat.format(new Date());
						new LocusDao(context).saveLocus(finishLocus);
					}
					break;
				case 108:
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						objData = jsonObject.getJSONObject("data");
						// Type 108 stores nothing locally. It only returns the id and url through
						// request.result.
						request.result.lid = objData.getInt("id");
						request.result.url = objData.getString("url");
					}
					break;
				case 109: // 轨迹列表
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						// The status becomes 1 or 2 from saveLocusList instead of the server's
						// res.
						statusCode = saveLocusList(jsonObject);
					}
					break;
				case 110: // 位置点列表
					jsonObject = new JSONObject(body);
					statusCode = jsonObject.getInt("res");
					if (statusCode == 1) {
						statusCode = saveLocations(jsonObject);
					}
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			statusCode = -4;
			e.printStackTrace();
		}
		return statusCode;
	}
	
	/**
	 * The user row and the SOS contacts are written in one transaction, so a missing key such as
	 * "sos_list" throws before success is marked and rolls back both. The uid and token go to
	 * prefs and AppGlobals only after the commit.
	 */
	private void saveUserInfo(JSONObject jsonObject) throws JSONException {
		UserInfo userInfo = new UserInfo();
		JSONObject data = jsonObject.getJSONObject("data");
		userInfo.uid = data.getInt("uid");
		userInfo.username = data.getString("username");
		userInfo.nickname = data.getString("nickname");
		userInfo.photo = data.getString("photo");
		userInfo.platform = data.getString("reg_type");
		userInfo.token = data.getString("token");
		userInfo.messageTemplate = data.getString("message_mould");
		userInfo.webTemplate = data.getString("fenxiang_mould");
		userInfo.dearPhone = data.getString("contact_phone");
		userInfo.delayTime = data.getInt("load_time");
		
		// A non-positive load time is replaced with 1; for example, a server value of 0 is stored
		// as 1.
		if (userInfo.delayTime <= 0) {
			userInfo.delayTime = 1;
		}
		
		UserDao userDao = new UserDao(context);
		SQLiteDatabase db = userDao.openTransaction();
		
		try {
			userDao.saveUser(db, userInfo);

			JSONArray sosList = data.getJSONArray("sos_list");
			// One contact object is refilled for each array entry and passed to savePhone inside
			// the loop.
			PhoneContact contact = new PhoneContact();
			PhoneDao phoneDao = new PhoneDao(context);
			for (int i=0; i<sosList.length(); i++) {
				JSONObject sos = sosList.getJSONObject(i);
				contact.name = sos.getString("title");
				contact.address = sos.getString("location");
				contact.number = sos.getString("phone");
				phoneDao.savePhone(db, contact);
			}
		
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("uid", userInfo.uid);
		editor.putString("token", userInfo.token);
		editor.commit();
		AppGlobals.userId = userInfo.uid;
		AppGlobals.token = userInfo.token;
	}

	private void handleProfileUpdate(JSONObject jsonObject) throws JSONException {
		// The same "photo" param that made executePost add an image part chooses the branch here.
		// The reply's "data" string is the stored photo name. It is written to the user row of
		// AppGlobals.userId, and the uploaded bitmap is cached under that name in the same
		// transaction.
		if (null != request.params.get("photo")) {
			String photo = jsonObject.getString("data");
			Bitmap bitmap = (Bitmap) request.params.get("bitmap");
			UserDao userDao = new UserDao(context);
			SQLiteDatabase db = userDao.openTransaction();
			userDao.updatePhoto(db, AppGlobals.userId, photo);
			userDao.saveImageRecord(db, photo, AppUtils.bitmapToBytes(bitmap));
			db.setTransactionSuccessful();
			db.endTransaction();
		} else {
			UserInfo user = new UserInfo();
			// The settings branch needs "uid" and "load_time" as Integer params, because the casts
			// unbox them.
			user.uid = (Integer) request.params.get("uid");
			user.dearPhone = (String) request.params.get("contact_phone");
			user.messageTemplate = (String) request.params.get("message_mould");
			user.webTemplate = (String) request.params.get("fenxiang_mould");
			user.delayTime = (Integer) request.params.get("load_time");
			new UserDao(context).updateSettings(user);
		}
	}

	

	private int saveLocusList(JSONObject jsonObject) throws JSONException {
		JSONArray dataList = jsonObject.getJSONArray("data");

		int statusCode;
		// Pages are taken to hold 10 entries. For example, 7 items give 2 and 10 items give 1, so
		// a full page means more may follow.
		if (dataList.length() < 10) {
			//表明列表已经拉到底了
			statusCode = 2;
		} else {
			statusCode = 1;
		}
		
		LocusDao locusDao = new LocusDao(context);
		SQLiteDatabase db = locusDao.openTransaction();
		try {
			// When "s" is 0, the local locus table is cleared in the same transaction before
			// saving. If parsing fails, the rollback keeps the old list. "s" must be an Integer
			// param.
			if ((Integer) request.params.get("s") == 0) {
				locusDao.clearLocus(db);
			}
		
			for (int i = 0; i < dataList.length(); i++) {
					LocusRecord locus = new LocusRecord();
					JSONObject item = dataList.getJSONObject(i);
				
					locus.lid = item.getInt("id");
					locus.uid = item.getInt("uid");
					locus.title = item.getString("title");
					locus.url = "http://track.example/" + item.getString("locus_key");
				
					// Server times are in seconds and are multiplied by 1000 for Date; for
					// example, 1500 becomes 1,500,000 ms.
					long start = item.getLong("start_time") * 1000;
					locus.startTime = dateFormat.format(new Date(start));
					long end = item.getLong("end_time") * 1000;
					// An end_time of 0 leaves endTime null. The "end" object is then not read, so
					// an unfinished track has no end address.
					if (end > 0) {
						locus.endTime = dateFormat.format(new Date(end));
					}
				
					JSONObject objLocusStart = item.getJSONObject("start");
					if ((objLocusStart != null) && objLocusStart.has("address")) {
						locus.startAddress = objLocusStart.getString("address");
					}
				
					if (locus.endTime != null) {
						JSONObject objLocusEnd = item.getJSONObject("end");
						if ((objLocusEnd != null) && objLocusEnd.has("address")) {
							locus.endAddress = objLocusEnd.getString("address");
						}
					}
				
					locusDao.saveLocus(db, locus);
			}
		
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		return statusCode;
	}
	
	private int saveLocations(JSONObject jsonObject) throws JSONException {
		// One TrackPoint is reused for every entry, with its fields overwritten before each
		// savePoint.
		TrackPoint trackPoint = new TrackPoint();
		JSONArray dataList = jsonObject
				.getJSONArray("data");
		PointDao pointDao = new PointDao(context);
		SQLiteDatabase db = pointDao.openTransaction();
		try {
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject item = dataList.getJSONObject(i);
				trackPoint.pid = item.getInt("id");
				trackPoint.lid = item.getInt("lid");
				trackPoint.lat = item.getDouble("lat");
				trackPoint.lng = item.getDouble("lng");
				long created = item.getLong("create_time") * 1000;
				trackPoint.createTime = dateFormat.format(new Date(created));
				trackPoint.address = item.getString("address");
				pointDao.savePoint(db, trackPoint);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// If no exception occurs the result is 1, so the point list never reports a last page the
		// way saveLocusList does.
		return 1;
	}
	
	private void saveLocation(JSONObject jsonObject) throws JSONException {
		TrackPoint point = new TrackPoint();
		point.uid = AppGlobals.userId;
		// The reply's "data" is the new point id. lid, lat and lng come from the request params as
		// Integer and Double.
		point.pid = jsonObject.getInt("data");
		point.lid = (Integer) request.params.get("lid");
		point.lat = (Double) request.params.get("lat");
		point.lng = (Double) request.params.get("lng");
		// Reported points get the shorter "MM-dd HH:mm" time from the device clock. Points from
		// the list use the full date format.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		point.createTime = sdf.format(new Date());
		new PointDao(context).savePoint(point);
	}

}
