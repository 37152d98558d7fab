/* Stand-in for the Umeng social SDK (sign-in and sharing services): no network; accounts exist only once setAccount adds them, and posts are kept in memory. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private static final int STATUS_OK = 200;
	private static final int STATUS_NO_ACCOUNT = 40000;
	private static final int STATUS_NOT_AUTHORISED = 40000;

	private static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);
	private static final Map<SHARE_MEDIA, List<String>> POSTS = new EnumMap<SHARE_MEDIA, List<String>>(SHARE_MEDIA.class);

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	UMSocialService(String descriptor) {
		// UMServiceFactory keys services by descriptor; nothing else reads it, so it is not stored.
	}

	/**
	 * Test/run hook: makes an account exist on the platform; a null uid removes it.
	 */
	public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String screenName,
			String profileImageUrl) {
		if (uid == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, new String[] { uid, screenName, profileImageUrl });
		}
	}

	/** Test hook: the texts posted to the platform by directShare, oldest first. */
	public static synchronized List<String> getPosts(SHARE_MEDIA platform) {
		List<String> posts = POSTS.get(platform);
		return posts == null ? Collections.<String> emptyList() : new ArrayList<String>(posts);
	}

	/** Test hook: forgets accounts, posts, authorisations and all services with their configs. */
	public static synchronized void reset() {
		ACCOUNTS.clear();
		POSTS.clear();
		OauthHelper.clear();
		UMServiceFactory.clear();
	}

	private static synchronized String[] account(SHARE_MEDIA platform) {
		return ACCOUNTS.get(platform);
	}

	private static synchronized void addPost(SHARE_MEDIA platform, String text) {
		List<String> posts = POSTS.get(platform);
		if (posts == null) {
			posts = new ArrayList<String>();
			POSTS.put(platform, posts);
		}
		posts.add(text);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * With an account: onComplete gets a Bundle holding "uid" and the platform becomes authorised.
	 * Without one: onComplete gets an empty Bundle and nothing is authorised.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
		}
		Bundle value = new Bundle();
		String[] account = account(platform);
		if (account != null) {
			value.putString("uid", account[0]);
			OauthHelper.authorise(platform);
		}
		if (listener != null) {
			listener.onComplete(value, platform);
		}
	}

	/** Answers 200 and the account's uid, screen_name and profile_image_url, or 40000 and null. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		String[] account = account(platform);
		if (account == null) {
			listener.onComplete(STATUS_NO_ACCOUNT, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", account[0]);
		info.put("screen_name", account[1]);
		info.put("profile_image_url", account[2]);
		listener.onComplete(STATUS_OK, info);
	}

	/** Posts the last share content to an authorised platform (200), else answers 40000. */
	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		int code;
		if (OauthHelper.isAuthenticated(context, platform)) {
			addPost(platform, shareContent);
			code = STATUS_OK;
		} else {
			code = STATUS_NOT_AUTHORISED;
		}
		if (listener != null) {
			listener.onComplete(platform, code, new SocializeEntity());
		}
	}
}
