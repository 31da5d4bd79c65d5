package com.dravabex.common.base.annotation;

import android.graphics.Color;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a BaseActivity subclass to give its status bar this colour instead of the default white
 * bar. With the default (transparent) the screen's own background shows behind the bar.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatusBarColorAnnotation {
    int color() default Color.TRANSPARENT;

    /** true gives dark status-bar icons. */
    boolean lightMode() default true;
}
