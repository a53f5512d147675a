/*
 * Application class that runs the SDK base application setup on startup, forces the light theme
 * and configures XLog so later log calls reach both logcat and a file. It also supplies the SDK's
 * dev key from the AFAppToken string resource.
 */
package com.obvifen.x3dgame;

import androidx.appcompat.app.AppCompatDelegate;

import com.abjuice.sdk.main.GlobalApplication;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

/**
 * Package: com.obvifen.x3dgame
 * FileName: T15Application
 */
public class T15Application extends GlobalApplication {
    public boolean isDebug() {
        // Fixed to true, so initLog always enables every log level.
        return true;
    }

    @Override
    public String getAfDevKey() {
        return getString(R.string.AFAppToken);
    }

    @Override
    public void onCreate() {
        // The base onCreate runs first; initLog follows so XLog is configured before any activity
        // is created and PlatformSdk starts logging.
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        initLog();
    }

    private void initLog() {
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(isDebug() ? LogLevel.ALL : LogLevel.NONE)
                .tag("PlatformSdk")
                .build();

        Printer androidPrinter = new AndroidPrinter();

        Printer filePrinter = new FilePrinter
                .Builder("/sdcard/logs/")
                .fileNameGenerator(new FileNameGenerator() {
                    @Override
                    public boolean isFileNameChangeable() {
                        return false;
                    }

                    @Override
                    public String generateFileName(int i, long l) {
                        return SdkParams.logFileName;
                    }
                })
                .build();

        XLog.init(config, androidPrinter, filePrinter);
    }
}
