package com.garrelin.xinhaodan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrelin.xinhaodan.network.Settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * Starts the app as a user does: the launcher activity, created by Robolectric, then each screen it
 * opens until one waits for the user, printing each screen's name and the texts it shows. Uses the
 * server given by -Dxinhaodan.server, else starts the server replacement on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port. The property is set before the first activity
		// is built.
		if (System.getProperty("xinhaodan.server") == null) {
			System.setProperty("xinhaodan.server", AppServer.start(0).getUrl());
		}
		System.out.println("server: " + System.getProperty("xinhaodan.server"));
		Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		while (true) {
			Settle.settle();
			// Read before printing. The loop stops at the first screen that starts nothing.
			Intent next = shadowOf(activity).getNextStartedActivity();
			// A finishing screen only passes on to the next one, so its texts are not printed.
			if (!activity.isFinishing()) {
				print(activity);
			}
			if (next == null) {
				break;
			}
			// The next screen is built from the intent's component class and given that same
			// intent.
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("(waits for the user)");
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(activity.getWindow().getDecorView());
	}

	static void printTexts(View view) {
		// A view that is hidden or clipped entirely off screen is skipped along with all its
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
