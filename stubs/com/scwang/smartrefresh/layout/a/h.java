// Stand-in for SmartRefreshLayout 1.x's refresh layout interface (release name com.scwang.smartrefresh.layout.a.h);
// the tree passes it as a parameter only.
package com.scwang.smartrefresh.layout.a;

public interface h {
}
