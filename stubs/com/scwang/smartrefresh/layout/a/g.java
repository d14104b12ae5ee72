// Stand-in for SmartRefreshLayout 1.x's refresh kernel (release name com.scwang.smartrefresh.layout.a.g): the one
// request the tree makes of it, drawing the header's background colour.
package com.scwang.smartrefresh.layout.a;

public interface g {
    g a(int backgroundColor);
}
