/*
 * Keeps the running Application in a static field, so getContext returns an app-wide Context once
 * onCreate has run.
 */
package ralleren.driver;

import android.app.Application;
import android.content.Context;

public class CabDispatch extends Application {
    private static CabDispatch instance;

    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
