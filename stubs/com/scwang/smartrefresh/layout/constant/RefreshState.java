// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.constant.RefreshState; the tree uses it as a
// parameter type only and names none of its states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
}
