/*
 * Loads ads from the Google Mobile Ads library. A static helper fills a banner view, and each
 * instance owns one interstitial that it requests and, through its listener, shows as soon as it
 * loads. Callers construct the loader, then call loadInterstitial and attachAdListener, and call
 * loadBannerAd for a banner.
 */
package com.drasatec.effects.filter.mania.free;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdLoader {
    
    /**
     * Created with the constructor's context and ad unit; every instance method below works on
     * this single interstitial.
     */
    private InterstitialAd interstitial;
    
    public AdLoader(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
    
    /**
     * Static, so no loader instance is needed; it sends a default request built with no options
     * set.
     */
    static void loadBannerAd(AdView adView){
    	AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
    
    public void loadInterstitial() {
        AdRequest request = new AdRequest.Builder().build();
        interstitial.loadAd(request);
    }
    
    public void attachAdListener() {
        interstitial.setAdListener(new AdListener() {
 
            @Override
            public void onAdLoaded() {
                Log.d("InterstitialSample", "onAdLoaded");
                
                // The ad is shown on load, so it appears whenever the request finishes rather than
                // at a chosen moment.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                else {
                	Log.d("InterstitialSample", "Interstitial ad was not ready to be shown.");
                }
            }
 
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message;
                switch (errorCode) {
                    case 0:
                        message = "Internal error";
                        break;
                    case 1:
                        message = "Invalid request";
                        break;
                    case 2:
                        message = "Network Error";
                        break;
                    case 3:
                        message = "No fill";
                        break;
                    default:
                        message = "";
                }
                Log.d("InterstitialSample", String.format("onAdFailedToLoad (%s)", message));
            }
          
        });
    }
    
}
