// Stand-in for the AdMob ad service's request. No ad is asked for, so test devices change nothing.
package com.google.ads;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode
	{
		NO_FILL
	}

	/**
	 * The real AdRequest records the device so it receives test ads; this one drops it.
	 */
	public void addTestDevice(String device)
	{
	}
}
