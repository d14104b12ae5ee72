package com.elrevia.mobads.stub;

/**
 * 版本号设置类<br>
 */
public final class VersionInfos {

    //目前版本号
    public static final String SDK_VERSION = "1.2.5";
}
