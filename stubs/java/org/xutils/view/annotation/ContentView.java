/*
 * Stand-in for xUtils3 (org.xutils.view.annotation.ContentView): the layout an injected class
 * uses; the injector looks for it from the class up through its superclasses.
 */
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
