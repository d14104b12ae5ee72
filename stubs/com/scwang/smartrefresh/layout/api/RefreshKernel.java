// Stand-in for SmartRefreshLayout 1.x's refresh kernel (not served by a registry): the one request the tree makes
// of it, drawing the header's background colour (the library spells it requestDrawBackgoundForHeader).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshKernel requestDrawBackgoundForHeader(int backgroundColor);
}
