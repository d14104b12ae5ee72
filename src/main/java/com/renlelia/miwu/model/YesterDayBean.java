/*
 * Holds one record of money amounts, popup texts and step totals with paired getters and setters.
 * Money amounts are Strings while counts are ints and distance is a float, so no arithmetic on
 * money happens here. All int fields start at 0, the float at 0.0 and the strings at null.
 */
package com.renlelia.miwu.model;

public class YesterDayBean {


    private String order_info;  // 提现订单的批次号
    private String money_amount;     // 金额x.xx元
    private String money_amount_yuan;         // 金额x.xx元
    private String title;          // 弹窗title
    /**
     * Popup description text, null until set.
     */
    private String desc;
    private int show_share_popup; // 是否显示分享弹窗1，显示，0，不显示
    private String btn_text; // 弹窗按钮文字
    private int total_num;  // 总步数

    /**
     * A float here, unlike the String total_distance in SaveStepBean.
     */
    private float total_distance;  // 总距离
    private int gold_amount; // 获得金币数量


    private int steps_exchange_num; //步数兑换的金币数量
    /**
     * A gold count kept apart from steps_exchange_num and gold_amount; this class never sums them.
     */
    private int rand_award_gold;
    private int used_time;// 使用时长 分钟

    /**
     * Setters store values as given, with no format check on the amount or order strings.
     */
    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public String getOrder_info() {
        return order_info;
    }

    public String getMoney_amount_yuan() {
        return money_amount_yuan;
    }

    public void setMoney_amount_yuan(String money_amount_yuan) {
        this.money_amount_yuan = money_amount_yuan;
    }

    /**
     * Returns the string unchanged, so any formatting of the amount stays with whoever set it.
     */
    public String getMoney_amount() {
        return money_amount;
    }
    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
    public void setMoney_amount(String money_amount) {
        this.money_amount = money_amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getShow_share_popup() {
        return show_share_popup;
    }

    public void setShow_share_popup(int show_share_popup) {
        this.show_share_popup = show_share_popup;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public int getGold_amount() {
        return gold_amount;
    }

    public void setGold_amount(int gold_amount) {
        this.gold_amount = gold_amount;
    }

    public int getSteps_exchange_num() {
        return steps_exchange_num;
    }

    public void setSteps_exchange_num(int steps_exchange_num) {
        this.steps_exchange_num = steps_exchange_num;
    }

    public int getRand_award_gold() {
        return rand_award_gold;
    }

    public void setRand_award_gold(int rand_award_gold) {
        this.rand_award_gold = rand_award_gold;
    }

    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }
}
