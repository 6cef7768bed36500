/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.android.housingonitoringplatform.home;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.android.housingonitoringplatform.home.permission.JPUSH_MESSAGE";
  }
}
