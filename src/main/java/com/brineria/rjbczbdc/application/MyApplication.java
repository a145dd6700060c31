package com.brineria.rjbczbdc.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.book.state.BookState;

/**
 * The application: initialises xUtils, holds the shared BookState, the device id, the media
 * cache folder and the list of open activities that exitApp() finishes.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static BookState bookState;
    /** Key of the request signature (AppUtils.buildSignedQuery). */
    public static String hmacKey = "wordapp-request-signing";
    /** Folder of downloaded and cached media, ending with a separator; in the files dir, which ClearActivity empties. */
    public static String cachePath;
    public String deviceId = "";
    public int screenWidth;
    public int screenHeight;
    private final List<Activity> activities = new ArrayList<>();
    private static final MediaProxy proxy = new MediaProxy();

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // a new process starts with a new state
        bookState = BookState.instance = new BookState();
        x.Ext.init(this);
        cachePath = new File(getFilesDir(), "media").getAbsolutePath() + File.separator;
        new File(cachePath).mkdirs();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /** Media URLs are played through this; the callers look for a cached copy under cachePath first. */
    public static MediaProxy getProxy() {
        return proxy;
    }

    /** Finishes every open activity; the process itself is left to the system. */
    public void exitApp() {
        for (Activity a : new ArrayList<>(activities)) {
            a.finish();
        }
    }

    /**
     * Forgets the user of this run; the next request (LoginActivity's) takes the stored one, which a
     * re-login has just written.
     */
    public void logout() {
        bookState.lastPosition = 0;
    }

    /** Stand-in for a caching media proxy: media are fetched from the url as given. */
    public static class MediaProxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }
}
