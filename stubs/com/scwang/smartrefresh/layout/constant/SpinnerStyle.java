// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.constant.SpinnerStyle: the header moves with
// the content (Translate) or is stretched over the pulled height (Scale).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * The library also has FixedBehind, FixedFront and MatchLayout.
     */
    Translate, Scale
}
