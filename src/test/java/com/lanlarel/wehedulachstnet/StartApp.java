/*
 * Looks up the launcher activity the manifest names, starts JokeSite, and builds that activity as
 * a launch would. It then prints the text of every shown TextView in the window's view tree, depth
 * first, each indented by two spaces. Nothing is asserted, so it passes whenever the first screen
 * can be built.
 */
package com.lanlarel.wehedulachstnet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jokesite.JokeSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, on Robolectric, with the joke site's stand-in running, and
 * prints what its first screen shows: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		JokeSite.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view)
	{
		// isShown also checks every ancestor, so text inside a hidden group is not printed.
		if (view instanceof TextView && view.isShown())
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		for (int idx = 0; view instanceof ViewGroup && idx < ((ViewGroup) view).getChildCount(); idx++)
		{
			print(((ViewGroup) view).getChildAt(idx));
		}
	}
}
