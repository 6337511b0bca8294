/*
 * Shows the settings screen: the logged-in user's avatar, nickname and badge, plus entries for
 * about, WeixinhaoActivity, a browser page, the app market and logout. refreshLoginState runs on
 * every onResume. It reads TokenStore to decide whether the logout button and the clickable user
 * area are shown, and it fills the header from the stored User. Tapping the user area opens
 * EditUserInfoActivity for a result. When that result reports success, UserModel.fetchUserInfo
 * reloads the user, and the request callbacks show a loading dialog, toast failures, and broadcast
 * the fetched User.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingsActivity extends BaseActivity implements View.OnClickListener,SampleResponseListener1 {

  private LoadingDialog progressDialog;
  private LinearLayout userInfoArea;
  private RoundedImageView userIconImage;
  private TextView nicknameText;
  private TextView userLevelText;
  private TextView logoutButton;
  /**
   * Used only to re-fetch the user after a successful edit.
   */
  private UserModel userModel = new UserModel();

  @Override
  protected View getTopBarView() {
    return createTopBar();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    progressDialog = new LoadingDialog(this);
    userInfoArea = (LinearLayout)findViewById(R.id.user_info_area);
    userInfoArea.setOnClickListener(this);

    findViewById(R.id.about_us).setOnClickListener(this);
    findViewById(R.id.meiye_weixin).setOnClickListener(this);
    findViewById(R.id.meiye_weibo).setOnClickListener(this);
    findViewById(R.id.score_support).setOnClickListener(this);
    findViewById(R.id.logout_account).setOnClickListener(this);

    userIconImage = (RoundedImageView)findViewById(R.id.user_icon_img);
    nicknameText = (TextView)findViewById(R.id.nickname);
    userLevelText = (TextView)findViewById(R.id.user_level);
    logoutButton = (TextView)findViewById(R.id.logout_account);
    logoutButton.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Running on every resume means the header and logout state reflect changes made on other
    // screens, such as the edit screen.
    refreshLoginState();

  }

  private void refreshLoginState(){
    if(TokenStore.isLoggedIn()) {
      logoutButton.setVisibility(View.VISIBLE);
      // The user area is only tappable while logged in, which is what lets it open the edit
      // screen.
      userInfoArea.setClickable(true);
      User user = TokenStore.getUser();

      if (user != null) {
        // Starts empty, so a user with no badges shows a blank level line.
        String badge = "";
        if (user.getBadges() != null && user.getBadges().size() > 0) {
          // Only the first value from the badge map's iteration is shown; which one comes first
          // depends on the map the User holds.
          badge = user.getBadges().values().iterator().next().getName();
        }

        String nickname = "";
        // Every step of the nested nickname structure is null-checked; if any step is missing, the
        // nickname stays empty.
        if(user.getField_nickname()!=null && user.getField_nickname().getUnd()!=null && user.getField_nickname().getUnd().size()>0){
          nickname = user.getField_nickname().getUnd().get(0).getValue();
        }
        nicknameText.setText(nickname);

        userLevelText.setText(badge);
        // A blank or missing picture URL skips loading, leaving whatever image the view already
        // shows.
        if(user.getPicture()!=null && TokenStore.isNotBlank(user.getPicture().getUrl())){
          ImageLoader.getInstance().displayImage(user.getPicture().getUrl(),userIconImage, DisplayOptionsHolder.getOptions());
        }
      }
    }else{
      logoutButton.setVisibility(View.GONE);
      userInfoArea.setClickable(false);
    }
  }

  @Override
  public void onRequestStart() {
    progressDialog.show();
  }

  @Override
  public void onRequestSuccess(Object result) {
    // instanceof is already false for null, so any non-User result is ignored and nothing is
    // broadcast.
    if(result!=null && result instanceof User){
      User user = (User) result;
      // Receivers elsewhere must register for this exact action string to pick up the updated
      // user.
      Intent intent = new Intent("INTENT_ACTION_update_user_info");
      intent.putExtra("user",user);
      sendBroadcast(intent);
    }
  }

  @Override
  public void onRequestFail(ResponseException exception) {
    ToastUtil.showToastShort(this, exception.getResultMsg());
  }

  @Override
  public void onRequestFinish() {
    progressDialog.dismiss();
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
        return getString(R.string.set);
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
      protected OnClickListener getRightButtonClickListener() {
        return null;
      }
    };
    return sampleTopBar;

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode){
      // 100: request code used when opening EditUserInfoActivity
      case 100:
          // Only an intent with this exact action triggers a re-fetch; a cancelled edit or a null
          // intent changes nothing.
          if(data!=null && "update_user_info_success".equals(data.getAction())){
              userModel.fetchUserInfo(this);
          }
        break;
    }//end switch
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.user_info_area:
        Intent intent1 = new Intent(this, EditUserInfoActivity.class);
        startActivityForResult(intent1, 100);
        break;
      case R.id.about_us:
        Intent intent2 = new Intent(SettingsActivity.this, AboutMeiyeActivity.class);
        startActivity(intent2);
        break;
      case R.id.meiye_weixin:
        Intent intent3 = new Intent(SettingsActivity.this, WeixinhaoActivity.class);
        startActivity(intent3);
        break;
      case R.id.meiye_weibo:
        Misc.startSystemBrowser(SettingsActivity.this, "http://m.weibo.cn/u/0000000000");
        break;
      case R.id.score_support:
         Misc.startAppMarket(SettingsActivity.this);
        break;
      case R.id.logout_account:
          // Whether a token is stored is captured before the refresh; if one was, the screen
          // closes after refreshLoginState updates the views.
          boolean needFinish = TokenStore.hasStoredToken();
          refreshLoginState();
          if(needFinish) {
            finish();
          }
          break;
    }//end switch
  }
}
