/*
 * Stand-in for xUtils3 (org.xutils.x), which no registry serves: the entry point the app uses,
 * x.Ext.init(Application) to keep the application and x.view() for the view injector.
 */
package org.xutils;

import android.app.Application;

import org.xutils.view.ViewInjectorImpl;

public final class x {

    private x() {
    }

    /** The application given to Ext.init (DensityUtil reads its display metrics). */
    public static Application app() {
        return Ext.app;
    }

    public static ViewInjector view() {
        return ViewInjectorImpl.getInstance();
    }

    public static class Ext {
        private static Application app;

        private Ext() {
        }

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
