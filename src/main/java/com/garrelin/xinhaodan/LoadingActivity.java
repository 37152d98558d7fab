/*
 * Decides the first screen at launch. If the "guideOpen" preference is unset or true, it opens the
 * guide and finishes. Otherwise it fetches config at most once per stored day, then either logs in
 * the stored user or opens LoginActivity. The config reply always continues to loadUser. A login
 * reply with status 1 leads to MainActivity; any other status leads to LoginActivity.
 */
package com.garrelin.xinhaodan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;

import java.util.Calendar;

public class LoadingActivity extends TaskActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppGlobals.rootPath = Environment.getExternalStorageDirectory() + "/";
		boolean showGuide = preferences.getBoolean("guideOpen", true);

		if (showGuide) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			checkDailyUpdate();
		}
	}

	private void checkDailyUpdate() {
		int checkedDay = preferences.getInt("checkDay", 0);

		Calendar calendar = Calendar.getInstance();
		// Only the day of year is stored and compared, so a check made on day 45 also matches day
		// 45 of a later year.
		int today = calendar.get(Calendar.DAY_OF_YEAR);

		if (checkedDay != today) {
			fetchConfig();
		} else {
			loadUser();
		}
	}

	private void loadUser() {
		int uid = preferences.getInt("uid", 0);
		// A uid of 0 is the default when nothing was saved, so a value above zero means a user
		// record was stored earlier.
		if (uid > 0) {
			UserDao userDao = new UserDao(this);
			UserInfo user = userDao.getUserById(uid);
			login(user);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void fetchConfig() {
		RequestFactory requestFactory = RequestFactory.getInstance();
		TaskParams params = requestFactory.buildBetaConfig();

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	private void login(UserInfo user) {
		RequestFactory requestFactory = RequestFactory.getInstance();
		TaskParams params = requestFactory.buildLogin(user);

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	@Override
	public void onRequestFinished(HttpResult result) {
		switch (result.itemId) {

		case 100:
			// The day is saved only on status 1, so a failed config fetch is tried again on the
			// next launch. loadUser runs either way.
			if (result.statusCode == 1) {
				Calendar calendar = Calendar.getInstance();
				int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
				preferences.edit().putInt("checkDay", dayOfYear).commit();

			}
			loadUser();
			break;

		case 103:
			// Only a successful login finishes this screen; on failure LoginActivity is opened on
			// top of it, and it also stays below LoginActivity when no user is stored.
			if (result.statusCode == 1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

}
