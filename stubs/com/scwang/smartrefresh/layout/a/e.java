// Stand-in for SmartRefreshLayout 1.x's refresh header interface (release name com.scwang.smartrefresh.layout.a.e):
// the tree's a/f (its base) plus the pull callbacks that impl/RefreshHeaderWrapper implements.
package com.scwang.smartrefresh.layout.a;

public interface e extends f {
    void onPullingDown(float percent, int offset, int height, int extendHeight);

    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onRefreshReleased(h layout, int height, int extendHeight);
}
