// Stand-in for SmartRefreshLayout 1.x's refresh header interface (not served by a registry): the tree's
// RefreshInternal (its base) plus the pull callbacks that impl/RefreshHeaderWrapper implements.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    void onPullingDown(float percent, int offset, int height, int extendHeight);

    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onRefreshReleased(RefreshLayout layout, int height, int extendHeight);
}
