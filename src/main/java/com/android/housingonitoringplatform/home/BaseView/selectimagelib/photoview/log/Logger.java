/*
 * Interface with five method names, each overloaded to take a tag and message with or without a
 * Throwable, all returning an int; implementations decide where output goes and what the int
 * means.
 */
package com.android.housingonitoringplatform.home.BaseView.selectimagelib.photoview.log;

public interface Logger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
