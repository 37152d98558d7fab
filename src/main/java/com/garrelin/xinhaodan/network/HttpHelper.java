/*
 * Runs one TaskParams as an HTTP call on a new DefaultHttpClient with 10-second connect and read
 * timeouts. executeRequest does GETs. Types 200, 202 and 201 fetch images from request.url plus a
 * photo name and write them to the image cache. Any other type reads a UTF-8 body and, on HTTP
 * 200, gives it to ResponseHandler. executePost sends either a multipart form (type -1) or
 * URL-encoded pairs and parses the reply the same way. statusCode stays 0 unless a branch sets it,
 * and IOExceptions are passed to the caller.
 */
package com.garrelin.xinhaodan.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.garrelin.xinhaodan.database.ImageCacheDao;
import com.garrelin.xinhaodan.util.AppUtils;

public class HttpHelper {

	public static String TAG = "HttpHelper";
	private Context context;
	private TaskParams request;

	public HttpHelper(Context context, TaskParams request) {
		this.context = context;
		this.request = request;
	}

	public HttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		// Both timeouts are in milliseconds, so 10000 is 10 seconds for the connection and 10
		// seconds of socket inactivity.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}

	public HttpResult executeRequest() throws IOException {
		Log.i(TAG, request.url);
		HttpResult result = new HttpResult();
		HttpClient client = createClient();
		if (request.type == 200) { // 下载单张图片并缓存
			String photo = (String) request.params.get("photo");
			// The URL is plain concatenation, so request.url must already end where the photo name
			// should be appended.
			String url = request.url + photo;
			Log.i(TAG, url);
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			InputStream is = response.getEntity().getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// If decoding fails, nothing is cached and statusCode stays 0.
			if (null != bitmap) {
				byte[] bytes = AppUtils.bitmapToBytes(bitmap);
				new ImageCacheDao(context).saveImage(photo, bytes);
				result.statusCode = 1;
			}
		} else if (request.type == 202) { // 下载列表缩略图
			String photo = (String) request.params.get("photo");
			String url = request.url + photo;
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			InputStream is = response.getEntity().getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (null != bitmap) {
				// The image is scaled to 100x100 before caching, so the thumbnail is what gets
				// saved under the photo key.
				bitmap = AppUtils.scaleBitmap(bitmap, 100, 100);
				result.statusCode = 1;
				result.bitmap = bitmap;
				result.url = photo;
				// The "position" param must be an Integer. It goes back to the caller in lid
				// together with the photo name in url.
				result.lid = (Integer) request.params.get("position");
				byte[] bytes = AppUtils.bitmapToBytes(bitmap);
				new ImageCacheDao(context).saveImage(photo, bytes);
			}
		} else if (request.type == 201) { // 批量下载图片并缓存
			List<String> photos = (List<String>) request.params.get("photos");
			ImageCacheDao imgDao = new ImageCacheDao(context);
			// All images of the batch are saved in one transaction. If any request throws, the
			// finally block ends the transaction without the success mark, so none of this batch's
			// records are kept.
			SQLiteDatabase db = imgDao.openTransaction();
			try {
				for (int i = 0; i < photos.size(); i++) {
					String photo = photos.get(i);
					String url = request.url + photo;
					Log.i(TAG, url);
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					InputStream is = response.getEntity().getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Images that fail to decode are skipped, and the batch still reports
					// statusCode 1.
					if (null != bitmap) {
						byte[] bytes = AppUtils.bitmapToBytes(bitmap);
						imgDao.saveImageRecord(db, photo, bytes);
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			result.statusCode = 1;
		} else {
			// Other GET types use request.url unchanged, with no appended photo name.
			HttpGet get = new HttpGet(request.url);
			HttpResponse response = client.execute(get);

			// 判断是否请求成功
			int resCode = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.i(TAG, "resCode = " + resCode);
			Log.i(TAG, "result = " + AppUtils.decode(body));
			// A non-200 reply leaves statusCode at 0 and is not parsed.
			if (resCode == HttpStatus.SC_OK) {
				ResponseHandler handler = new ResponseHandler(context, request);
				result.statusCode = handler.handleResponse(body);
			}
		}
		return result;
	}

	public HttpResult executePost() throws IOException {
		Log.i(TAG, request.url);
		HttpResult result = new HttpResult();
		// The handler writes lid and url for type 105 and 108 replies into this result through
		// request.result, so this assignment must come before handleResponse.
		request.result = result;
		HttpClient client = createClient();
		HttpPost post = new HttpPost(request.url);
		// Type -1 builds a multipart form with uid, token and nickname. The photo part is added
		// only when a "photo" param is present.
		if (request.type == -1) { // 上传头像和昵称
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			// The uid is appended to "", so it may be any type.
			entity.addPart("uid", new StringBody(request.params.get("uid")
					+ ""));
			entity.addPart("token", new StringBody((String) request.params
					.get("token")));
			entity.addPart("nickname", new StringBody((String) request.params
					.get("nickname")));
			if (null != request.params.get("photo")) {
				// When "photo" is set, "bitmap" must hold the Bitmap to upload, and the photo
				// value's toString is used as the file name.
				Bitmap bitmap = (Bitmap) request.params.get("bitmap");
				entity.addPart("photo", new ByteArrayBody(AppUtils
						.bitmapToBytes(bitmap), request.params
						.get("photo").toString()));
			}
			post.setEntity(entity);
		} else {
			// 设置请求参数
			List<? extends NameValuePair> list = request.toNameValuePairs();
			post.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
		}
		HttpResponse response = client.execute(post);
		// 判断是否请求成功
		int resCode = response.getStatusLine().getStatusCode();
		String body = EntityUtils.toString(response.getEntity(), "utf-8");
		Log.i(TAG, "resCode = " + resCode);
		Log.i(TAG, "result = " + body);
		if (resCode == HttpStatus.SC_OK) {
			ResponseHandler handler = new ResponseHandler(context, request);
			result.statusCode = handler.handleResponse(body);
		}
		return result;
	}

}
