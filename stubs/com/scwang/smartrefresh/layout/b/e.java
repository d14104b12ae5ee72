// Stand-in for SmartRefreshLayout 1.x's state listener (release name com.scwang.smartrefresh.layout.b.e), the base
// of the tree's a/f.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface e {
    void onStateChanged(h refreshLayout, RefreshState oldState, RefreshState newState);
}
