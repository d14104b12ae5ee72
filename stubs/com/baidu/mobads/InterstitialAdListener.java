// Stand-in for the Baidu ad SDK (not served by any registry): the interstitial listener, in the form the tree implements it.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
