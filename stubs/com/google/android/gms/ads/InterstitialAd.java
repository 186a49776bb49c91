// Stand-in for Google Play services' InterstitialAd: no ad network, so loadAd makes the ad ready at
// once, and show opens it and closes it again through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener m_adListener;
	private boolean m_bLoaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		m_adListener = listener;
	}

	public void loadAd(AdRequest request) {
		m_bLoaded = true;
	}

	public boolean isLoaded() {
		return m_bLoaded;
	}

	public void show() {
		m_bLoaded = false;
		m_adListener.onAdOpened();
		m_adListener.onAdClosed();
	}
}
