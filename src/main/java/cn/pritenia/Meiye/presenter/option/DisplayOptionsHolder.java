package cn.pritenia.Meiye.presenter.option;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The one set of image-loading options every screen shares.
 */
public class DisplayOptionsHolder {

    private static DisplayImageOptions options;

    public static DisplayImageOptions getOptions() {
        // Built on first use and then kept. Images are cached both in memory and on disk.
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }
}
