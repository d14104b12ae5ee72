/*
 * A serializable record with public string fields for one coin entry.
 */
package com.renlelia.miwu.model;

import java.io.Serializable;

public class CoinModel implements Serializable {
    public String id;
    public String type;        // 记录类型

    public String golds;// 收益金币
}
