// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: the disk cache of fetched files; getCacheFile
// names the file a URL is cached under (in the temp directory), whether it exists yet or not.
package com.kwad.sdk.diskcache.manager;

import java.io.File;

public class DiskCacheManager {
    private static final DiskCacheManager INSTANCE = new DiskCacheManager();

    private final File dir = new File(System.getProperty("java.io.tmpdir"), "ksad_cache");

    public static DiskCacheManager getInstance() {
        return INSTANCE;
    }

    public File getCacheFile(String url) {
        if (url == null) {
            return null;
        }
        return new File(dir, Integer.toHexString(url.hashCode()));
    }
}
