/*
 * Stand-in for xUtils3 (org.xutils.view.annotation.Event): binds a private method to the views
 * with the given ids through a listener of the given type (a click listener by default), set
 * with "set" + the listener type's simple name.
 */
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    Class<?> type() default View.OnClickListener.class;
}
