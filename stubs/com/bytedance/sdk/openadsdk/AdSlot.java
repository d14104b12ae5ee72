// Stand-in for the Pangle ad SDK (not served by any registry): an ad request, built by AdSlot.Builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            // The flag is ignored and not stored on the slot, whereas the SDK keeps it on the
            // AdSlot it builds.
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        /** Size of an express ad view in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
