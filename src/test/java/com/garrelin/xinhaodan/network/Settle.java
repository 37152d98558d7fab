package com.garrelin.xinhaodan.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Test helper: runs the main looper until the app's task queue has no request left and every
 * reply has been handed to its screen.
 */
public class Settle {

	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs posted replies first, since they may queue new requests.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy;
			synchronized (TaskQueue.pendingTasks) {
				synchronized (TaskQueue.runningTasks) {
					busy = !TaskQueue.pendingTasks.isEmpty() || !TaskQueue.runningTasks.isEmpty();
				}
			}
			if (!busy) {
				// Hands the last replies to their screens.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		// The limit is 15 s of wall-clock time.
		throw new AssertionError("requests still running after 15 s");
	}
}
