/*
 * Describes a version: a name and an int code, a file URL, an int force flag, text, and an MD5
 * string for the file.
 */
package com.renlelia.miwu.model;

public class VersionBean {
    private String versionName;
    /**
     * Being an int, it can be compared numerically with another code. It is 0 when unset.
     */
    private int versionCode;
    private String fileUrl;
    /**
     * An int flag rather than a boolean, so it reads as 0 when unset.
     */
    private int isForce;
    private String text;
    /**
     * Only stores the checksum text; no comparison happens in this class.
     */
    private String file_md5;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }
}
