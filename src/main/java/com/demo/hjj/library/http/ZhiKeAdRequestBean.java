/*
 * A plain holder with setters and constructors but no getters, so its values are only read back by
 * serialization. Gson writes the private fields by name, so the field names and nesting become the
 * JSON keys: id, imp, app and device. A default Gson leaves out fields that are still null.
 */
package com.demo.hjj.library.http;

import java.util.List;

/**
 * 广告竞价请求体（POST JSON，字段名即 JSON 键），应答为 seatbid / bid / admnative 结构。
 * 由 AdReportUtil 按广告位 id 填写。
 */
public class ZhiKeAdRequestBean {
    /**
     * 本次请求 id
     */
    private String id;
    /**
     * One entry per requested ad position, in the order they are set.
     */
    private List<ImpBean> imp;
    private AppBean app;
    private DeviceBean device;

    public void setId(String id) {
        this.id = id;
    }

    public void setImp(List<ImpBean> imp) {
        this.imp = imp;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * 一个广告位：tagid 为广告位 id
     */
    public static class ImpBean {
        private String id;
        private String tagid;

        public ImpBean(String id, String tagid) {
            this.id = id;
            this.tagid = tagid;
        }
    }

    /**
     * All three strings are fixed at construction and cannot be changed afterwards.
     */
    public static class AppBean {
        private String bundle;
        private String name;
        private String ver;

        public AppBean(String bundle, String name, String ver) {
            this.bundle = bundle;
            this.name = name;
            this.ver = ver;
        }
    }

    /**
     * Filled one field at a time through setters. w and h are primitive ints, so they are always
     * serialized, as 0 if never set. The string fields are left out while null.
     */
    public static class DeviceBean {
        private String ua;
        private String os;
        private String osv;
        private String make;
        private String model;
        private String imei;
        private String androidid;
        private int w;
        private int h;

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setAndroidid(String androidid) {
            this.androidid = androidid;
        }

        public void setW(int w) {
            this.w = w;
        }

        public void setH(int h) {
            this.h = h;
        }
    }
}
