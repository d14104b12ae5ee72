/*
 * A class-level annotation kept at runtime so it can be read by reflection. Its single boolean is
 * true when written without a value.
 */
package com.demo.hjj.library.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 Activity 上，由基类 Activity 运行时读取。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InitBase {
    boolean value() default true;
}
