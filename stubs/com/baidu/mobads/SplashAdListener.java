// Stand-in for the Baidu ad SDK (not served by any registry): the splash listener, in the form the tree implements it.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);
}
