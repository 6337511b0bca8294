package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.model.DesignImageGenerator;
import cn.pritenia.Meiye.model.auth.TokenStore;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in and out, the My tab's entries, settings and the saved designs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {

    /**
     * Set by openMyTab and kept so a test can pause and resume the same MainActivity.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Test
    public void aGatedEntrySignsInOrRegistersThenOpens() throws Exception {
        openMyTab();
        main.findViewById(R.id.coupons_btn).performClick();
        final LoginActivity login = follow(main, LoginActivity.class);
        // The agreement link opens a web view whose title extra is the EULA string.
        login.findViewById(R.id.agreement).performClick();
        assertEquals(login.getString(R.string.eula), follow(login, WebViewActivity.class).getIntent().getStringExtra("title"));

        login.findViewById(R.id.register_account).performClick();
        final RegisteActivity register = follow(login, RegisteActivity.class);
        type(register, R.id.user_name, "new@example.cn");
        // With only a name typed, registration is refused with the no-password toast and the
        // screen stays open.
        register.findViewById(R.id.regster_btn).performClick();
        assertEquals(register.getString(R.string.error_no_password), ShadowToast.getTextOfLatestToast());
        type(register, R.id.password, "SECRET-1");
        register.findViewById(R.id.regster_btn).performClick();
        idleUntil("registered", register::isFinishing);
        assertEquals(register.getString(R.string.registe_success), ShadowToast.getTextOfLatestToast());
        // Handing the registration result back to the login screen makes it sign in and then
        // finish.
        answer(login, register);
        idleUntil("signed in", login::isFinishing);
        answer(main, login);
        // After sign-in, the coupons entry tapped at the start opens its screen.
        follow(main, CouponListActivity.class);

        TokenStore.hasStoredToken();
        mainController.pause().resume();
        main.findViewById(R.id.shopping_cart_btn).performClick();
        final LoginActivity again = follow(main, LoginActivity.class);
        // The new login screen fills the name field with the last signed-in user.
        assertEquals("new@example.cn", ((EditText) again.findViewById(R.id.user_name).findViewById(R.id.input_value_et)).getText().toString());
        type(again, R.id.password, "SECRET-2");
        again.findViewById(R.id.login_btn).performClick();
        // A wrong password shows the refusal toast and leaves the login screen open.
        idleUntil("the wrong password is refused", () -> again.getString(R.string.wrong_name_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        again.findViewById(R.id.forget_password).performClick();
        final ResetPasswordActivity reset = follow(again, ResetPasswordActivity.class);
        type(reset, R.id.reset_password_input, "nobody@example.cn");
        reset.findViewById(R.id.reset_password_btn).performClick();
        // An unknown account is refused with the server's message shown as the toast, quotes
        // included.
        idleUntil("an unknown account is refused", () -> "\"nobody@example.cn 不是已注册的用户名或邮箱。\"".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.reset_password_input, "new@example.cn");
        reset.findViewById(R.id.reset_password_btn).performClick();
        final TextView info = (TextView) reset.findViewById(R.id.reset_password_input).findViewById(R.id.input_error_info);
        // For a known account, the success text appears in the input's error-info field rather
        // than in a toast.
        idleUntil("the mail is sent", () -> reset.getString(R.string.reset_password_send_mail_ok).equals(info.getText().toString()));
    }

    @Test
    public void myTabEntriesAskForSignInThenOpenTheirScreens() throws Exception {
        saveDesigns(2);
        // entries and screens are parallel arrays: the button at each index must open the screen
        // at the same index once signed in.
        int[] entries = {R.id.shopping_cart_btn, R.id.coupons_btn, R.id.favourite_btn, R.id.address_btn, R.id.order_unpay_btn};
        Class<?>[] screens = {ShoppingCartActivity.class, CouponListActivity.class, MyBookmarkListActivity.class, AddressListActivity.class, OrderListActivity.class};
        openMyTab();
        // Two saved designs give two previews on the My tab.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.modelling_set_preview)).getChildCount());
        for (int entry : entries) {
            main.findViewById(entry).performClick();
            // Signed out, every entry leads to LoginActivity first.
            follow(main, LoginActivity.class);
        }
        signIn("entries@example.cn");
        // A fresh MainActivity is built after signIn, so its entries see the signed-in state.
        openMyTab();
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Signed in, each entry starts its own screen directly.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsShowAboutAndWeixinAndSignOut() throws Exception {
        signIn("settings@example.cn");
        openMyTab();
        // The login/register prompt is hidden while signed in.
        assertEquals(View.GONE, main.findViewById(R.id.login_register_text).getVisibility());
        main.findViewById(R.id.icon_setting).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.about_us).performClick();
        TextView version = (TextView) follow(settings, AboutMeiyeActivity.class).findViewById(R.id.about_version);
        // The version text must be the app name, a space and dotted digits, such as the name
        // followed by 1.2.3.
        assertTrue(version.getText().toString().matches(settings.getString(R.string.app_name) + " \\d+(\\.\\d+)*"));
        settings.findViewById(R.id.meiye_weixin).performClick();
        follow(settings, WeixinhaoActivity.class);

        settings.findViewById(R.id.logout_account).performClick();
        // Sign-out closes settings and clears the stored login.
        assertTrue(settings.isFinishing());
        assertFalse(TokenStore.isLoggedIn());
        mainController.pause().resume();
        // After pause and resume, MainActivity shows the login prompt again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_register_text).getVisibility());
    }

    @Test
    public void myDesignsListOpenAndDelete() throws Exception {
        saveDesigns(3);
        openMyTab();
        main.findViewById(R.id.my_modelling_layout).performClick();
        ModellingSetActivity designs = follow(main, ModellingSetActivity.class);
        PullToRefreshGridView grid = (PullToRefreshGridView) designs.findViewById(R.id.recycler_view);
        // Three saved designs fill three grid cells.
        assertEquals(3, rows(grid).getCount());
        tapRow(grid, 1);
        File opened = (File) follow(designs, DesignDetailActivity.class).getIntent().getSerializableExtra("extra_design_file");
        assertTrue(opened.exists());

        // Long-pressing position 1, the design just opened, asks for confirmation. The dialog's
        // confirm button deletes that design's file.
        grid.getRefreshableView().getOnItemLongClickListener().onItemLongClick(grid.getRefreshableView(), null, 1, 1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), designs.getString(R.string.delete_design_dialog_ok));
        assertFalse(opened.exists());
        assertEquals(2, rows(grid).getCount());
        // The deletion must show both in the grid and in the files DesignImageGenerator lists.
        assertEquals(2, new DesignImageGenerator().getDesignFiles().size());
    }

    /** Designs saved as the try-on saves them. */
    private static void saveDesigns(int count) {
        // External storage is marked as mounted so the generator has somewhere to save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A blank 30 by 40 bitmap serves as every design image.
        Bitmap design = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // Each design is saved with a time one second after the previous one.
            new DesignImageGenerator().saveDesignedMaterial(design, new Date(1700000000000L + i * 1000));
        }
    }

    private void openMyTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // main_tab_5 is the My tab. Idling the looper lets the tab switch finish before views are
        // looked up.
        main.findViewById(R.id.main_tab_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every form input wraps its EditText as input_value_et, so the text is set on that inner
     * field.
     */
    private static void type(Activity screen, int input, String text) {
        ((EditText) screen.findViewById(input).findViewById(R.id.input_value_et)).setText(text);
    }
}
