// Stand-in for the Shanyan one-key login SDK (obfuscated names; not served by any registry): the init listener.
package com.chuanglan.shanyan_sdk.d;

public interface c {
    void a(int code, String message);
}
