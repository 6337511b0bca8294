/*
 * Hosts a CouponListFragment that lists active coupons and hands the coupon the user picks back to
 * the caller. onCreate puts the fragment into fragment_container and registers this activity as
 * its callback. onCouponSelected stores the coupon in the result intent and finishes, and count
 * changes are ignored. The top bar offers only a back button and a title.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.presenter.fragment.CouponListFragment;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

public class SelectCouponForOrderActivity extends BaseActivity implements CouponListFragment.CouponListener{

  @Override
  protected View getTopBarView() {
    return createTopBar();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentManager fm =  getSupportFragmentManager();
    // The UI type is passed through the constructor, which also keeps it in the arguments.
    CouponListFragment couponFragment = new CouponListFragment(CouponListFragment.COUPON_UI_TYPE.ACTIVE);
    // The callback is set before the transaction commits, so the fragment already has it when it
    // starts.
    couponFragment.setCallback(this);
    FragmentTransaction ft = fm.beginTransaction();
    // replace swaps out any fragment already in the container instead of stacking a second one on
    // top.
    ft.replace(R.id.fragment_container,couponFragment);
    ft.commit();
  }


  @Override
  public void onCouponSelected(Coupon coupon) {

    Intent intent = new Intent();
    // The caller reads the chosen coupon from the result under the key "Coupon".
    intent.putExtra("Coupon", coupon);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onCountChanged(int cardsQty, CouponListFragment.COUPON_UI_TYPE uiType) {

  }

  protected SampleTopBar2 createTopBar(){
    SampleTopBar2 sampleTopBar = new SampleTopBar2(this) {
      @Override
      protected int getLeftButtonIcon() {
        return R.drawable.icon_return;
      }

      @Override
      protected OnClickListener getLeftButtonClickListener() {
        return new OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        };
      }

      @Override
      protected CharSequence getTitleText() {
        return getString(R.string.select_coupons);
      }

      @Override
      protected int getRightButtonIcon() {
        // A zero icon, zero text and null listener leave the right button with nothing to show.
        return 0;
      }

      @Override
      protected int getRightButtonText() {
        return 0;
      }

      @Override
      protected OnClickListener getRightButtonClickListener() {
        return null;
      }
    };
    return sampleTopBar;

  }
}
