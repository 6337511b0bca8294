/*
 * Inflates each fragment's layout by a name derived from its class through
 * BaseActivity.layoutName, so TrendHairstyleFragment looks for fragment_trend_hairstyle.
 */
package cn.pritenia.Meiye.presenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pritenia.Meiye.presenter.activity.BaseActivity;

/**
 * Every fragment: its layout is found by name, FooBarFragment shows R.layout.fragment_foo_bar.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = BaseActivity.layoutName(getClass(), "fragment_", "Fragment");
        // getActivity is non-null here because onCreateView runs only while the fragment is
        // attached.
        int layoutId = getResources().getIdentifier(name, "layout", getActivity().getPackageName());
        // With no matching layout the fragment gets no view, and getView() stays null for
        // subclasses.
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }
}
