// Stand-in for the ad network's banner view (com.google.android.gms.ads). It inflates from
// layouts, makes no network call and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
		// No ad network here: the request is answered with no ad.
	}
}
