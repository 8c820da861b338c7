/*
 * Application class that, at startup, stores the application context in a static field, sets up
 * the logger and builds the AppComponent that BaseActivity casts to and reads.
 */
package com.fenrorex.universal.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenrorex.logger.LogLevel;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.common.Constant;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.dagger.module.AppModule;

public class FenrorexApplication extends Application {

    /**
     * Null until onCreate runs; getFenrorexContext hands it to code that has no Context of its
     * own.
     */
    private static Context fenrorexContext;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    private AppComponent appComponent;

    private void initLogger() {
        String writePath = Constant.getLoggerPath();
        // Logs at every level without borders, thread info or method lines, sets the file write
        // level to Log.INFO and writes to the path from Constant.
        Logger.init("fenrorex")
                .showThreadInfo(false)
                .methodCount(0)
                .showBorder(false)
                .logLevel(LogLevel.FULL)
                .writeLevel(Log.INFO)
                .writePath(writePath);
    }

    public static Context getFenrorexContext() {
        return fenrorexContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fenrorexContext = getApplicationContext();
        initLogger();
        // The component the activities read: the application and its context, from AppModule.
        final AppModule appModule = new AppModule(this);
        appComponent = new AppComponent() {
            @Override
            public void inject(Application application) {
                // the application has nothing to inject
            }

            @Override
            public Application application() {
                // Each call goes to the module's provider instead of a field stored in the
                // component.
                return appModule.provideApplication();
            }

            @Override
            public Context context() {
                return appModule.provideContext();
            }
        };
    }
}
