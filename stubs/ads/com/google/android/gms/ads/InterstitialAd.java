// Stand-in for the ad network's full-screen ad (com.google.android.gms.ads). It makes no network
// call: no ad loads, so its listener's onAdLoaded is never called and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
		// No ad network here: nothing loads.
	}

	public void show() {
	}
}
