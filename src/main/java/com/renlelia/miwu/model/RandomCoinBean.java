/*
 * Combines a full-state bean, an exchange bean and a list of rand entries. Each is a static nested
 * class with plain accessors. The nested objects and the list stay null until set, so readers
 * check them first.
 */
package com.renlelia.miwu.model;

import java.util.List;

public class RandomCoinBean {

    private FullBean full;
    private ExchangeBean exchange;
    private List<RandBean> rand;

    public FullBean getFull() {
        return full;
    }

    public void setFull(FullBean full) {
        this.full = full;
    }

    public ExchangeBean getExchange() {
        return exchange;
    }

    public void setExchange(ExchangeBean exchange) {
        this.exchange = exchange;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean. An empty list and null
     * are distinct states here.
     */
    public List<RandBean> getRand() {
        return rand;
    }

    public void setRand(List<RandBean> rand) {
        this.rand = rand;
    }

    /**
     * valid, gold_num and valve are ints that default to 0, and msg is text that is null until
     * set.
     */
    public static class FullBean {

        private int valid;
        private int gold_num;
        private int valve;
        private String msg;

        public int getValid() {
            return valid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        public int getGold_num() {
            return gold_num;
        }

        public void setGold_num(int gold_num) {
            this.gold_num = gold_num;
        }

        public int getValve() {
            return valve;
        }

        public void setValve(int valve) {
            this.valve = valve;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Carries only a valid exchange gold count, which is 0 when unset.
     */
    public static class ExchangeBean {

        private int valid_exchange_gold;

        public int getValid_exchange_gold() {
            return valid_exchange_gold;
        }

        public void setValid_exchange_gold(int valid_exchange_gold) {
            this.valid_exchange_gold = valid_exchange_gold;
        }
    }

    /**
     * One entry of the rand list. show is a String and value is an int, and nothing in this class
     * ties one to the other. surplus and id also start at 0.
     */
    public static class RandBean {

        private int surplus;
        private String show;
        private int id;
        private int value;

        public int getSurplus() {
            return surplus;
        }

        public void setSurplus(int surplus) {
            this.surplus = surplus;
        }

        public String getShow() {
            return show;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
