/*
 * Polls every 10 ms for up to ten seconds. Before each check it idles the main looper so that work
 * the worker threads posted gets run. Past the deadline the assertion fails the test with "timed
 * out".
 */
package com.lanlarel.wehedulachstnet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the app's worker threads finish: what they post runs when the paused main looper idles.
 */
class Waits
{
	static void until(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
			{
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void loaded(ProgressDialogActivity activity) throws InterruptedException
	{
		until(() -> !activity.m_progressDialog.isShowing());
	}
}
