package cn.pritenia.Meiye.presenter.fragment.main;

import cn.pritenia.Meiye.presenter.fragment.BaseFragment;

/**
 * Subclass of {@link BaseFragment} with empty implementations of
 * {@link TabSwitcherFragment.TabCallback}.
 */
public class BaseTabFragment extends BaseFragment implements TabSwitcherFragment.TabCallback {
    /**
     * These no-op defaults let subclasses override only the tab events they need.
     */
    @Override public void onTabSelected() {

    }

    @Override public void onTabDeselected() {

    }

    @Override public void onTabReselected() {

    }
}
