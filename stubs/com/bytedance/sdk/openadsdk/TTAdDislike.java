// Stand-in for the Pangle ad SDK (not served by any registry): the dislike hook of an express ad (its close box on the placeholder).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
