// Stand-in for the WS (xm) ad SDK (not served by any registry): a reward video request, built by AdSlot.Builder.
package com.xm.sdk.ads.open.api._native;

public class AdSlot {
    String posId;
    boolean supportDeepLink;

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setPosId(String posId) {
            slot.posId = posId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
