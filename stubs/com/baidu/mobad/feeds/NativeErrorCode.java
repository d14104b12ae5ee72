// Stand-in for the Baidu ad SDK (not served by any registry): why a native request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    CONFIG_ERROR
}
