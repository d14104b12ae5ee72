// Stand-in for the WS (xm) ad SDK (not served by any registry): the image loader the app may register (the tree registers an empty one).
package com.xm.sdk.ads.open.api;

public interface IImageLoader {
}
