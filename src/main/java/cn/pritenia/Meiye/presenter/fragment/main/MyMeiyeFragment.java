/*
 * Builds the personal-centre tab: it sizes the header areas from ScreenLayout's scaled values,
 * wires the shortcut and order buttons, previews up to four design images, and shows profile and
 * order counts for a logged-in user. Profile data reaches updateUserInfo three ways: the cached
 * TokenStore user at start, the UserModel fetch answered through this fragment's own
 * onRequestSuccess, and the "INTENT_ACTION_update_user_info" broadcast. Login-gated buttons go
 * through LoginGuard, whose onLoggedIn override refreshes login state, profile and counts, and
 * activity results are forwarded to it. The broadcast receiver registered at the end of
 * onActivityCreated is unregistered in onDestroy.
 */
package cn.pritenia.Meiye.presenter.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Badges;
import cn.pritenia.Meiye.entity.UND;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.model.DesignImageGenerator;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.layout.ScreenLayout;
import cn.pritenia.Meiye.model.user.LoginGuard;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.presenter.activity.AddressListActivity;
import cn.pritenia.Meiye.presenter.activity.CouponListActivity;
import cn.pritenia.Meiye.presenter.activity.ModellingSetActivity;
import cn.pritenia.Meiye.presenter.activity.MyBookmarkListActivity;
import cn.pritenia.Meiye.presenter.activity.OrderListActivity;
import cn.pritenia.Meiye.presenter.activity.SettingsActivity;
import cn.pritenia.Meiye.presenter.activity.ShoppingCartActivity;
import cn.pritenia.Meiye.presenter.fragment.order.OrderListFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.CameraUtil;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.ImageAndTextVertical;
import cn.pritenia.Meiye.view.LoadingDialog;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 我的美业页面
 *
 */
public class MyMeiyeFragment extends BaseTabFragment implements View.OnClickListener, SampleResponseListener1 {
    /**
     * Shown while the order-count request runs and dismissed when it finishes.
     */
    private LoadingDialog progressDialog;
    /**
     * Created in onActivityCreated, so onClick and onActivityResult rely on that method having run
     * first.
     */
    private LoginGuard loginHelper;
    private ScreenLayout screenLayoutHelper;

    private View topBar;
    private View userArea1;
    private View userArea2;
    private View userArea3;

    private ImageView settingIcon;

    private RoundedImageView userIcon;

    private TextView loginRegisterText;
    private TextView userLevelNickname;
    private TextView userAutograph;

    private ImageAndTextVertical shoppingCartBtn;
    private ImageAndTextVertical couponsBtn;
    private ImageAndTextVertical favouriteBtn;
    private ImageAndTextVertical addressBtn;
    private ImageAndTextVertical orderAllBtn;
    private ImageAndTextVertical orderUnpayBtn;
    private ImageAndTextVertical orderUnreceivedBtn;
    private ImageAndTextVertical orderUncommentBtn;

    private LinearLayout modellingSetPreview;
    private LinearLayout guessYouLikePreview;

    /**
     * One instance, created with the fragment and reused for every order-count request.
     */
    private OrderModel orderModel = new OrderModel();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());
        screenLayoutHelper = new ScreenLayout(getActivity());
        // After a login completes, the three login-dependent parts are refreshed in order:
        // visibility state, a fresh profile fetch, then the badge counts.
        loginHelper = new LoginGuard(this) {
            @Override
            public void onLoggedIn() {
                updateLoginState();
                loadUserInfo();
                bindOrderCounts();
            }
        };
        topBar = getView().findViewById(R.id.top_bar);
        // sizes[0] is the width and sizes[1] the height of the top bar; sizes[0] is also reused as
        // the width of all three user areas below.
        int[] sizes = screenLayoutHelper.getScaledSize();

        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
                sizes[0], sizes[1]);
        topBar.setLayoutParams(topBarParams);
        topBar.setBackgroundResource(screenLayoutHelper.pickTopImage());

        userArea1 = getView().findViewById(R.id.my_meiye_user_area_1);
        userArea2 = getView().findViewById(R.id.my_meiye_user_area_2);
        userArea3 = getView().findViewById(R.id.my_meiye_user_area_3);

        //top
        int[] positions = screenLayoutHelper.getScaledPositions();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizes[0], positions[0]);
        userArea1.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(sizes[0], positions[1]);
        userArea2.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(sizes[0], positions[2]);
        userArea3.setLayoutParams(layoutParams);

        settingIcon = (ImageView) userArea1.findViewById(R.id.icon_setting);
        settingIcon.setOnClickListener(this);

        userIcon = (RoundedImageView) userArea2.findViewById(R.id.user_icon_img);
        // This one params object is given to both the avatar and the login text, so both are
        // centred squares with a side of positions[1] in the same frame.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(positions[1], positions[1]);
        frameLayoutParams.gravity = Gravity.CENTER;
        userIcon.setLayoutParams(frameLayoutParams);
        userIcon.setOnClickListener(this);

        loginRegisterText = (TextView) userArea2.findViewById(R.id.login_register_text);
        loginRegisterText.setLayoutParams(frameLayoutParams);
        loginRegisterText.setOnClickListener(this);

        userLevelNickname = (TextView) userArea3.findViewById(R.id.user_level_nickname);
        userAutograph = (TextView) userArea3.findViewById(R.id.user_autograph);

        // Each button gets an icon, a label and this fragment as its click listener; onClick tells
        // them apart by view id.
        shoppingCartBtn = (ImageAndTextVertical) getView().findViewById(R.id.shopping_cart_btn);
        shoppingCartBtn.setOnClickListener(this);
        shoppingCartBtn.setIconIVRes(R.drawable.icon_shopping_cart_gray);
        shoppingCartBtn.setTextTV(R.string.shopping_cart);
        couponsBtn = (ImageAndTextVertical) getView().findViewById(R.id.coupons_btn);
        couponsBtn.setOnClickListener(this);
        couponsBtn.setIconIVRes(R.drawable.icon_coupons);
        couponsBtn.setTextTV(R.string.coupons);
        favouriteBtn = (ImageAndTextVertical) getView().findViewById(R.id.favourite_btn);
        favouriteBtn.setOnClickListener(this);
        favouriteBtn.setIconIVRes(R.drawable.icon_favourite_gray);
        favouriteBtn.setTextTV(R.string.my_bookmark);
        addressBtn = (ImageAndTextVertical) getView().findViewById(R.id.address_btn);
        addressBtn.setOnClickListener(this);
        addressBtn.setIconIVRes(R.drawable.icon_address);
        addressBtn.setTextTV(R.string.my_address);
        orderAllBtn = (ImageAndTextVertical) getView().findViewById(R.id.order_all_btn);
        orderAllBtn.setOnClickListener(this);
        orderAllBtn.setIconIVRes(R.drawable.icon_order_all);
        orderAllBtn.setTextTV(R.string.order_all);
        orderUnpayBtn = (ImageAndTextVertical) getView().findViewById(R.id.order_unpay_btn);
        orderUnpayBtn.setOnClickListener(this);
        orderUnpayBtn.setIconIVRes(R.drawable.icon_order_unpay);
        orderUnpayBtn.setTextTV(R.string.order_unpay);
        orderUnreceivedBtn = (ImageAndTextVertical) getView().findViewById(R.id.order_unreceived_btn);
        orderUnreceivedBtn.setOnClickListener(this);
        orderUnreceivedBtn.setIconIVRes(R.drawable.icon_order_unreceived);
        orderUnreceivedBtn.setTextTV(R.string.order_unreceived);
        orderUncommentBtn = (ImageAndTextVertical) getView().findViewById(R.id.order_uncomment_btn);
        orderUncommentBtn.setOnClickListener(this);
        orderUncommentBtn.setIconIVRes(R.drawable.icon_order_uncomment);
        orderUncommentBtn.setTextTV(R.string.order_uncomment);

        // The whole order and modelling rows are clickable too, not only their buttons.
        getView().findViewById(R.id.my_order_layout).setOnClickListener(this);
        getView().findViewById(R.id.my_modelling_layout).setOnClickListener(this);

        modellingSetPreview = (LinearLayout) getView().findViewById(R.id.modelling_set_preview);
        modellingSetPreview.setOnClickListener(this);
        // The preview row is filled only when design files exist; a null or empty list hides it
        // instead.
        List<File> pics = new DesignImageGenerator().getDesignFiles();
        final int PIC_COUNT = 4;
        if (pics != null && !pics.isEmpty()) {
            int dip5px = Misc.dip2px(getActivity(), 5);
            // Four tiles share the screen width minus seven 5dp gaps; e.g. a 1080px screen with
            // 5dp = 15px gives (1080 - 105) / 4 = 243px per tile.
            int tvWidth =  (Misc.getScreenDisplay(getActivity())[0] - dip5px * (PIC_COUNT * 2 - 1)) / PIC_COUNT;
            // The first file's width and height set the height of every tile, keeping its aspect
            // ratio; the zero-width check avoids dividing by zero, and in that case the row stays
            // visible with no images.
            int[] sizes2 = CameraUtil.getBitmapDisplay(pics.get(0).getAbsolutePath());
            if (sizes2[0] != 0) {
                // E.g. a 720×1280 first image and 243px tiles give 1280 × 243 / 720 = 432px.
                int tvHeight = (int) ((float)(sizes2[1] * tvWidth) / (float)sizes2[0]);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, tvHeight);
                modellingSetPreview.setLayoutParams(layoutParams2);
                // Shows min(file count, 4) images; with 2 files only two tiles are added.
                for (int i = 0; i < (pics.size() < PIC_COUNT ? pics.size() : PIC_COUNT); i++) {
                    File pic = pics.get(i);
                    ImageView iv = new ImageView(getActivity());
                    layoutParams2 = new LinearLayout.LayoutParams(tvWidth, tvHeight);
                    // The first tile gets a 10dp left margin; every tile gets a 5dp right margin.
                    if (i == 0) {
                        layoutParams2.setMargins(dip5px * 2, 0, dip5px, 0);
                    } else {
                        layoutParams2.setMargins(0, 0, dip5px, 0);
                    }
                    iv.setLayoutParams(layoutParams2);
                    ImageLoader.getInstance().displayImage("file://" + pic.getAbsolutePath(), iv, DisplayOptionsHolder.getOptions());
                    modellingSetPreview.addView(iv);
                }
            }
        } else {
            modellingSetPreview.setVisibility(View.GONE);
        }

        guessYouLikePreview = (LinearLayout) getView().findViewById(R.id.guess_you_like_preview);

        // When logged in, the cached user is shown at once and a fresh fetch then replaces it
        // through onRequestSuccess.
        if (TokenStore.isLoggedIn()) {
            User user = TokenStore.getUser();
            if (user != null) updateUserInfo(user);
            loadUserInfo();
            bindOrderCounts();
        }

        // Registered against the activity, so the receiver must be unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_update_user_info");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Requests the counts and writes each into one badge: cart to the shopping-cart button, active
     * to all orders, checkout to unpaid, pending to unreceived and completed to uncommented.
     */
    private void bindOrderCounts() {
        orderModel.getOrderCount(new OrderModel.OrderCountListener() {
            @Override
            public void setCartCount(int count) {
                shoppingCartBtn.setCountTV(count);
            }

            @Override
            public void setActiveCount(int count) {
                orderAllBtn.setCountTV(count);
            }

            @Override
            public void setCheckoutCount(int count) {
                orderUnpayBtn.setCountTV(count);
            }

            @Override
            public void setPendingCount(int count) {
                orderUnreceivedBtn.setCountTV(count);
            }

            @Override
            public void setCompletedCount(int count) {
                orderUncommentBtn.setCountTV(count);
            }

            @Override
            public void onRequestStart() {
                progressDialog.showDialog(true);
            }

            // Success and failure do nothing here, so on failure the badges keep their previous
            // counts.
            @Override
            public void onRequestSuccess(Object object) {

            }

            @Override
            public void onRequestFail(ResponseException e) {

            }

            @Override
            public void onRequestFinish() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onActivityCreated; the receiver field is needed for both
        // calls.
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            // Only the update-user-info action is handled; the serialized "user" extra goes
            // straight to updateUserInfo.
            if ("INTENT_ACTION_update_user_info".equals(intent.getAction())) {
                User user = (User) intent.getSerializableExtra("user");
                updateUserInfo(user);
            }
        }
    };

    /**
     * A new UserModel is made per call; the result comes back through this fragment's
     * SampleResponseListener1 methods.
     */
    private void loadUserInfo() {
        UserModel helper = new UserModel();
        helper.fetchUserInfo(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applied each time the tab resumes, so a login or logout made on another screen shows
        // up here.
        updateLoginState();
    }

    /**
     * Logged out, the avatar is reset to a placeholder, made unclickable, and user area 3 is made
     * INVISIBLE so it keeps its height; logged in, the avatar image is left for updateUserInfo to
     * set.
     */
    private void updateLoginState() {
        if (TokenStore.isLoggedIn()) {
            loginRegisterText.setVisibility(View.GONE);
            userIcon.setClickable(true);
            userArea3.setVisibility(View.VISIBLE);
        } else {
            userIcon.setImageResource(R.drawable.white_70_bg);
            userIcon.setClickable(false);
            loginRegisterText.setVisibility(View.VISIBLE);
            userArea3.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Settings, the avatar and both modelling entries open their screens directly; every other
        // entry waits for LoginGuard's callback, so the screen opens only after a successful
        // login.
        switch (v.getId()) {
            case R.id.icon_setting:
                Intent settings = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settings);
                break;
            case R.id.user_icon_img:
                Intent userInfo = new Intent(getActivity(), SettingsActivity.class);
                startActivity(userInfo);
                break;
            case R.id.login_register_text:
                // The callback is empty because the refresh after login is done in the LoginGuard
                // onLoggedIn override.
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                    }
                });
                break;
            case R.id.shopping_cart_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), ShoppingCartActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.coupons_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), CouponListActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.favourite_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), MyBookmarkListActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.address_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), AddressListActivity.class);
                        startActivity(i);
                    }
                });
                break;
            case R.id.my_order_layout:
                // The order row and the all-orders button both open the list with
                // ORDER_UI_TYPE.ALL; the other order buttons pass their own filter under the same
                // extra key.
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), OrderListActivity.class);
                        i.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.ALL);
                        startActivity(i);
                    }
                });
                break;
            case R.id.order_all_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), OrderListActivity.class);
                        i.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.ALL);
                        startActivity(i);
                    }
                });
                break;
            case R.id.order_unpay_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), OrderListActivity.class);
                        i.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.UNPAY);
                        startActivity(i);
                    }
                });
                break;
            case R.id.order_unreceived_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), OrderListActivity.class);
                        i.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.UNRECEIVED);
                        startActivity(i);
                    }
                });
                break;
            case R.id.order_uncomment_btn:
                loginHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Intent i = new Intent(getActivity(), OrderListActivity.class);
                        i.putExtra("INTENT_extra_order_ui_type", OrderListFragment.ORDER_UI_TYPE.UNCOMMENT);
                        startActivity(i);
                    }
                });
                break;
            case R.id.my_modelling_layout:
                Intent it = new Intent(getActivity(), ModellingSetActivity.class);
                startActivity(it);
                break;
            case R.id.modelling_set_preview:
                Intent it2 = new Intent(getActivity(), ModellingSetActivity.class);
                startActivity(it2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after the superclass call so LoginGuard sees every result that reaches this
        // fragment.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These callbacks answer the UserModel profile fetch; only success has any effect.
     */
    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object object) {
        // Results that are not a User are ignored.
        if (object instanceof User) {
            updateUserInfo((User) object);
        }
    }

    @Override
    public void onRequestFail(ResponseException e) {

    }

    @Override
    public void onRequestFinish() {

    }

    private void updateUserInfo(User user) {
        // The level text is the name of the first badge the badges map's values iterator yields,
        // so which badge wins depends on that map's iteration order.
        String levelText = "";
        if (user.getBadges() != null && user.getBadges().size() > 0) {
            Badges badges = user.getBadges().values().iterator().next();
            levelText = badges.getName();
        }
        String nickname = "";
        // The nickname is the value of the first UND entry; a null or empty nickname field leaves
        // it empty.
        if (user.getField_nickname() != null
                && user.getField_nickname().getUnd() != null
                && user.getField_nickname().getUnd().size() > 0) {
            UND und = user.getField_nickname().getUnd().get(0);
            nickname = und.getValue();
        }
        // Both parts are joined by a space even when one is empty: badge "VIP" and nickname "Lily"
        // give "VIP Lily", no badges give " Lily".
        userLevelNickname.setText(levelText + " " + nickname);
        // The signature is rendered as HTML rather than plain text.
        userAutograph.setText(Html.fromHtml(user.getSignature()));
        // The avatar is replaced only for a non-blank picture URL; otherwise whatever image was
        // shown stays.
        if (user.getPicture() != null && TokenStore.isNotBlank(user.getPicture().getUrl())) {
            final String url =  user.getPicture().getUrl();
            ImageLoader.getInstance().displayImage(url, userIcon, DisplayOptionsHolder.getOptions());
        }
    }
}
