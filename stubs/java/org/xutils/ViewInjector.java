/*
 * Stand-in for xUtils3 (org.xutils.ViewInjector): the injector x.view() hands out.
 */
package org.xutils;

import android.app.Activity;

public interface ViewInjector {

    /** Sets the @ContentView layout, then fills @ViewInject fields and binds @Event methods. */
    void inject(Activity activity);
}
