/*
 * Drives a five-button bottom bar. Four of the buttons switch among the tab callbacks registered
 * through addTab, and the middle button opens ModellingActivity instead of switching. onCreateView
 * finds the buttons and routes their clicks to onClick, which maps them to callback indices 0 to
 * 3. onActivityCreated then selects index 0. updateTab keeps currentIndex, the callback list and
 * each button's selected state in step, and tells the old callback before the new one.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.activity.ModellingActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabSwitcherFragment extends BaseFragment implements View.OnClickListener{
    private View mView;

    private View tab1View;
    private View tab2View;
    private View tab3View;
    private View tab4View;
    private View tab5View;

    /**
     * Indexed by tab position 0 to 3. addTab inserts with List.add(index, ...), so each index must
     * be at most the current size or an IndexOutOfBoundsException is thrown, and inserting in the
     * middle shifts later callbacks up by one.
     */
    private List<TabCallback> tabCallbacks = new ArrayList<>();
    /**
     * -1 means no tab is chosen yet, so the first updateTab call skips the deselect step.
     */
    private int currentIndex = -1;

    public interface TabCallback{
        void onTabSelected();
        void onTabDeselected();
        void onTabReselected();
    }

    public void addTab(int index, TabCallback tabCallback){
        tabCallbacks.add(index, tabCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        tab1View = mView.findViewById(R.id.main_tab_1);
        tab2View = mView.findViewById(R.id.main_tab_2);
        tab3View = mView.findViewById(R.id.main_tab_3);
        tab4View = mView.findViewById(R.id.main_tab_4);
        tab5View = mView.findViewById(R.id.main_tab_5);

        tab1View.setOnClickListener(this);
        tab2View.setOnClickListener(this);
        tab3View.setOnClickListener(this);
        tab4View.setOnClickListener(this);
        tab5View.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A callback must already be registered at index 0, since updateTab looks it up with
        // get(0).
        updateTab(0);
    }

    /**
     * Tapping the current tab again only fires onTabReselected and leaves the selection alone.
     * Otherwise the old tab is deselected first, then currentIndex moves and the new callback is
     * told. Index 2 maps to the fourth button and index 3 to the fifth, because the third button
     * never takes part in switching. For example, updateTab(2) from 0 calls onTabDeselected on
     * callback 0, unselects tab1View, then calls onTabSelected on callback 2 and selects tab4View.
     */
    public void updateTab(int newTabIndex){
        if(currentIndex == newTabIndex){
            tabCallbacks.get(newTabIndex).onTabReselected();
        }
        else{
            if(currentIndex>=0){
                tabCallbacks.get(currentIndex).onTabDeselected();
                switch (currentIndex){
                    case 0: tab1View.setSelected(false); break;
                    case 1: tab2View.setSelected(false); break;
                    case 2: tab4View.setSelected(false); break;
                    case 3: tab5View.setSelected(false); break;
                }
            }
            currentIndex = newTabIndex;
            tabCallbacks.get(newTabIndex).onTabSelected();
            switch (currentIndex){
                case 0: tab1View.setSelected(true); break;
                case 1: tab2View.setSelected(true); break;
                case 2: tab4View.setSelected(true); break;
                case 3: tab5View.setSelected(true); break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_tab_1:
                updateTab(0);
                break;
            case R.id.main_tab_2:
                updateTab(1);
                break;
            case R.id.main_tab_3:
                //虚拟试戴
                Intent intent = new Intent(getActivity(), ModellingActivity.class);
                // currentIndex and the button highlight stay unchanged here, so the previously
                // chosen tab is still marked when the user returns.
                startActivity(intent);
                break;
            case R.id.main_tab_4:
                updateTab(2);
                break;
            case R.id.main_tab_5:
                updateTab(3);
                break;
        }
    }
}
