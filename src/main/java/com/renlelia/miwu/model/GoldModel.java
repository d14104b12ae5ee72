/*
 * A public-field record of a gold reward with an optional double button.
 */
package com.renlelia.miwu.model;

public class GoldModel {
    public String gold; //奖励金币
    public int is_double; //是否有双倍按钮  1是  0否
    public String btn_txt;   // 按钮文本
    public String tips;      // 二次确认提示文案
    public String gid;//双倍广告id

    /**
     * Strings print quoted and is_double prints bare. A null field prints inside the quotes, e.g.
     * gold='null'.
     */
    @Override
    public String toString() {
        return "GoldModel{" +
                "gold='" + gold + '\'' +
                ", is_double=" + is_double +
                ", btn_txt='" + btn_txt + '\'' +
                ", tips='" + tips + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }
}
