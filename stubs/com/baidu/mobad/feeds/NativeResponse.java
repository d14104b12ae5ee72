// Stand-in for the Baidu ad SDK (not served by any registry): one native ad: its image on the stub server, text and landing page.
package com.baidu.mobad.feeds;

import adstub.StubHost;

public class NativeResponse {
    private final String title;
    private final String desc;

    NativeResponse(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getImageUrl() {
        return StubHost.imageUrl();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickDestinationUrl() {
        return StubHost.pageUrl();
    }
}
