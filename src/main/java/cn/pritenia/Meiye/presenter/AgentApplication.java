/*
 * Application subclass that stores itself in a static field when created, so code without an
 * Activity can reach a Context. It also sets up the HTTP client and the image loader, once per
 * process.
 */
package cn.pritenia.Meiye.presenter;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.pritenia.Meiye.model.internet.HttpClient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the context that models and helpers reach without an Activity.
 */
public class AgentApplication extends Application {

    private static AgentApplication instance;

    public static AgentApplication getInstance() {
        return instance;
    }

    public static boolean isDebug() {
        // Reads the debuggable flag from the manifest; false before onCreate has set instance.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any code reached from the init calls below can already use getInstance.
        instance = this;
        HttpClient.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
