package com.fenrorex.universal.dagger.component;

import android.app.Application;
import android.content.Context;

/**
 * app component
 */

public interface AppComponent {

  /**
   * inject application
   *
   * @param application apk application
   */
  void inject(Application application);

  /**
   * get apk application
   *
   * @return application
   */
  Application application();

  /**
   * get apk application context
   *
   * @return application context
   */
  Context context();
}
