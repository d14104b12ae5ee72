// Stand-in for the Shanyan one-key login SDK (not served by any registry): the init listener.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String message);
}
