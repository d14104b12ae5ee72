/*
 * Plain accessors for step totals, distance, gold amounts and used time, with no checks in any
 * setter.
 */
package com.renlelia.miwu.model;

public class SaveStepBean {

    /**
     * The int counts default to 0 when never set.
     */
    private int total_num;
    /**
     * Distance is kept as text here, while YesterDayBean holds total_distance as a float. Moving
     * it between them needs parsing.
     */
    private String total_distance;
    private int gold_amount;
    private int used_time;
    private int gold_exchanged;// 兑换的金币

    public int getGold_exchanged() {
        return gold_exchanged;
    }

    public void setGold_exchanged(int gold_exchanged) {
        this.gold_exchanged = gold_exchanged;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public int getGold_amount() {
        return gold_amount;
    }

    public void setGold_amount(int gold_amount) {
        this.gold_amount = gold_amount;
    }

    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }
}
