/*
 * The screen shown after a payment, with two ways out: back to MainActivity with a tab switch, or
 * to OrderListActivity opened on the unreceived page. Both buttons start the next screen and then
 * finish this one, so pressing back there does not return to this result. The top bar has a title
 * only: the left and right hooks return 0 and null.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.fragment.order.OrderListFragment;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.walk_again_button).setOnClickListener(this);
        findViewById(R.id.order_detail_button).setOnClickListener(this);
    }

    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return 0;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return null;
            }

            @Override
            protected CharSequence getTitleText() {
                return PayResultActivity.this.getString(R.string.kindly_reminder);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Both branches hand the event to the superclass, so key-up handling is the same as
        // BaseActivity's.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return super.onKeyUp(keyCode, event);
        else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walk_again_button:
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity reads this tab index from "INTENT_extra_switch_tab"; this screen
                // sends 1.
                intent.putExtra("INTENT_extra_switch_tab", 1);
                startActivity(intent);
                PayResultActivity.this.finish();
                break;
            case R.id.order_detail_button:
                Intent intent1 = new Intent(this, OrderListActivity.class);
                //默认进入待收页面
                intent1.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.UNRECEIVED);
                startActivity(intent1);
                PayResultActivity.this.finish();
                break;
        }
    }
}
