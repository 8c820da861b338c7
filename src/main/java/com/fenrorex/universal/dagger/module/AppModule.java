package com.fenrorex.universal.dagger.module;

import android.app.Application;
import android.content.Context;

/**
 * app module class
 */

public class AppModule {

  /** apk application */
  private Application application;

  /**
   * custom construct, need to pass in param
   *
   * @param application apk application
   */
  public AppModule(Application application) {
    // The application is stored as given; nothing checks it for null.
    this.application = application;
  }

  /**
   * get apk application
   *
   * @return apk application
   */
  public Application provideApplication() {
    return this.application;
  }

  /**
   * get apk application context
   *
   * @return apk application context
   */
  public Context provideContext() {
    // Resolved on each call, so a null application throws NullPointerException here.
    return this.application.getApplicationContext();
  }
}
