// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: one ad as the server sends it (opaque to the views).
package com.kwad.sdk.protocol.model;

public class AdTemplateSsp {
}
