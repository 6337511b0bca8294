/*
 * Hosts an AccessoryListFragment and acts as its click listener. The first accessory tapped goes
 * back to the caller as the "Accessory" extra with RESULT_OK, and the screen then closes.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.presenter.fragment.trend.AccessoryListFragment;

/**
 * Lets the try-on editor pick an accessory: returns the tapped one as the "Accessory" extra.
 */
public class AccessoryListActivity extends BaseActivity implements AccessoryListFragment.OnAccessoryClickListener {

    @Override
    protected View getTopBarView() {
        return createBackTopBar(R.string.select_accessory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessoryListFragment fragment = new AccessoryListFragment();
        fragment.setOnAccessoryClickListener(this);
        // fragment_container must exist in the layout that BaseActivity inflates by name, or the
        // transaction has nowhere to place the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onAccessoryClick(Accessory accessory) {
        // putExtra accepts the Accessory only because it is Parcelable or Serializable; the caller
        // reads it under the same key.
        setResult(RESULT_OK, new Intent().putExtra("Accessory", accessory));
        finish();
    }
}
