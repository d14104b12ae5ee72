/*
 * Holds button text, an int double flag and an int id as plain accessors.
 */
package com.renlelia.miwu.model;

public class DoubleBean {
    private String btn_txt;
    private int is_double;
    /**
     * It is an int here but a String in GoldModel and PickBean, so moving values between them
     * needs conversion.
     */
    private int gid;

    public String getBtn_txt() {
        return btn_txt;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public int getIs_double() {
        return is_double;
    }

    public void setIs_double(int is_double) {
        this.is_double = is_double;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
