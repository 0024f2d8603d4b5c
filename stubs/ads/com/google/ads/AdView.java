// Stand-in for the AdMob ad service's view. It serves no ad: loadAd tells the listener that none came.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad
{
	private AdListener m_adListener;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener)
	{
		m_adListener = adListener;
	}

	public void loadAd(AdRequest adRequest)
	{
		if (m_adListener != null)
		{
			// This stub calls back inside loadAd; the real AdView answers later, after a network
			// request.
			m_adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
