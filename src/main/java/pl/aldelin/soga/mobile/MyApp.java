package pl.aldelin.soga.mobile;

import android.app.Application;

/**
 * Application class named by the manifest: keeps the running instance for the code that reaches
 * the app through it.
 */
public class MyApp extends Application
{
    public static MyApp instance;
    /** Activity class that a KDS notification opens; null opens the login screen. */
    public Class<?> mainClass;

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
