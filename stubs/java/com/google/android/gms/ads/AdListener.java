// Stand-in for Google Mobile Ads' listener: since no ad loads, the stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
