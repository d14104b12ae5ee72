/*
 * An immutable event carrier whose constructor decides which fields are set. The bean constructor
 * leaves value and type null. Both string constructors leave bean null, and the two-argument one
 * also leaves type null.
 */
package com.renlelia.miwu.model;

/**
 * One RxBus event: a key, and a value with an optional type or a whole bean.
 */
public class RxBusBean {

    private String key;
    private String value;
    private String type;
    private Object bean;

    public RxBusBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public RxBusBean(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public RxBusBean(String key, Object bean) {
        this.key = key;
        this.bean = bean;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public Object getBean() {
        return bean;
    }
}
