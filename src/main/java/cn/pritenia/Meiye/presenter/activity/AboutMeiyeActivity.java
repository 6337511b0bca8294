/*
 * Shows the about page under a back top bar, filling the version label with the app name, a space
 * and the version name from Misc.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

/**
 * The "about us" page: the app's name and version.
 */
public class AboutMeiyeActivity extends BaseActivity {

    @Override
    protected View getTopBarView() {
        return createBackTopBar(R.string.about_us);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: BaseActivity inflates the layout there, and before that
        // findViewById would find nothing.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + Misc.getVersionName(this));
    }
}
