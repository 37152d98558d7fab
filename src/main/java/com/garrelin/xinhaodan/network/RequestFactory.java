/*
 * Builds the TaskParams for each server call: a URL formed from the configured server, an integer
 * type and a map of form fields. The type travels through BaseTask as the Handler message's what
 * and becomes HttpResult.itemId, which is how the host tells responses apart; each builder uses a
 * different one. Most builders also add the uid and token from AppGlobals, read when the builder
 * runs rather than when the task executes.
 */
package com.garrelin.xinhaodan.network;

import java.util.HashMap;
import java.util.Map;

import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.model.UserInfo;

public class RequestFactory {
	// The server address comes from the system property xinhaodan.server, so a run or a test can point
	// the app at its own server.
	private String baseUrl = System.getProperty("xinhaodan.server", "http://app-server.example") + "/App/";

	/**
	 * The single instance is created when the class loads, so baseUrl reads the system property
	 * once and later changes to it are not seen by the builders that use baseUrl.
	 */
	private static RequestFactory instance = new RequestFactory();

	public static RequestFactory getInstance() {
		return instance;
	}

	/**
	 * This is the only builder with no form fields, so params stays the empty map that TaskParams
	 * creates.
	 */
	public TaskParams buildBetaConfig() {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.url = baseUrl + "getBetaConfig";
		taskInternalParams.type = 100;
		return taskInternalParams;
	}

	/**
	 * Sends only fields taken from user, with no uid or token; user.platform goes out under the
	 * name reg_type.
	 */
	public TaskParams buildLogin(UserInfo user) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 103;
		taskInternalParams.url = baseUrl + "doLogin";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("username", user.username);
		paramsTemp.put("nickname", user.nickname);
		paramsTemp.put("photo", user.photo);
		paramsTemp.put("reg_type", user.platform);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	/**
	 * Combines the session uid and token from AppGlobals with fields from user. The sent field
	 * names differ from the UserInfo names; for example, messageTemplate goes out as
	 * message_mould.
	 */
	public TaskParams buildUpdateUserInfo(UserInfo user) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 104;
		taskInternalParams.url = baseUrl + "updateUserInfo";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		paramsTemp.put("contact_phone", user.dearPhone);
		paramsTemp.put("load_time", user.delayTime);
		paramsTemp.put("message_mould", user.messageTemplate);
		paramsTemp.put("fenxiang_mould", user.webTemplate);

		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	public TaskParams buildAddLocus(String locusTitle) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 105;
		taskInternalParams.url = baseUrl + "addLocus";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("title", locusTitle);
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	/**
	 * lat and lng are stored as boxed Double values; TaskParams.toNameValuePairs later turns them
	 * into text with Java's default double formatting.
	 */
	public TaskParams buildEndLocus(int lid, double lat, double lng) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 107;
		taskInternalParams.url = baseUrl + "endLocus";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("lid", lid);
		paramsTemp.put("lat", lat);
		paramsTemp.put("lng", lng);
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	/**
	 * Sends the same fields as buildEndLocus, but with a different type and endpoint.
	 */
	public TaskParams buildSaveLocusNotes(int lid, double lat, double lng) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 106;
		taskInternalParams.url = baseUrl + "saveLocusNotes";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		paramsTemp.put("lid", lid);
		paramsTemp.put("lat", lat);
		paramsTemp.put("lng", lng);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	public TaskParams buildSaveSos(String content, double lat, double lng) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 108;
		taskInternalParams.url = baseUrl + "saveSos";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		paramsTemp.put("content", content);
		paramsTemp.put("lat", lat);
		paramsTemp.put("lng", lng);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	/**
	 * start is sent as s and the fixed value 10 as c.
	 */
	public TaskParams buildGetLocusList(int start) {
		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 109;
		taskInternalParams.url = baseUrl + "getLocusList";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		paramsTemp.put("s", start);
		paramsTemp.put("c", 10);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	public TaskParams buildGetLocusNotes(int lid) {

		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 110;
		taskInternalParams.url = baseUrl + "getLocusNotes";
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("lid", lid);
		paramsTemp.put("uid", AppGlobals.userId);
		paramsTemp.put("token", AppGlobals.token);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

	/**
	 * Reads the property itself and uses the server root rather than baseUrl, so no /App/ path is
	 * added. The photo value is passed only in the params map.
	 */
	public TaskParams buildDownloadPhoto(String photo) {

		TaskParams taskInternalParams = new TaskParams();
		taskInternalParams.type = 200;
		taskInternalParams.url = System.getProperty("xinhaodan.server", "http://app-server.example");
		Map<Object, Object> paramsTemp = new HashMap<Object, Object>();
		paramsTemp.put("photo", photo);
		taskInternalParams.params = paramsTemp;
		return taskInternalParams;
	}

}
