// Stand-in for SmartRefreshLayout 1.x's refresh layout interface (not served by a registry); the tree passes it as
// a parameter only.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
