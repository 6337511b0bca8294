/*
 * Tests editing the signed-in user's profile. From settings, the edit screen gets a nickname,
 * gender, phone, mail and signature. An avatar is picked from the gallery, cropped and uploaded,
 * and the back key saves and closes the screen. The stored user is then read back through
 * UserModel.fetchUserInfo. A second visit to the edit screen must show every value again.
 * pickPicture answers the gallery request the screen started with a PNG written to a temp file.
 */
package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.model.user.UserModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's own screens: profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandInTest {

    @Test
    public void profileEditsAndAvatarAreSavedAndShownAgain() throws Exception {
        signIn("profile@example.cn");
        // On the My tab, the user icon opens SettingsActivity.
        SettingsActivity settings = ShopTest.myEntry(R.id.user_icon_img, SettingsActivity.class);
        settings.findViewById(R.id.user_info_area).performClick();
        final EditUserInfoActivity edit = follow(settings, EditUserInfoActivity.class);
        // The account field shows the name used to sign in.
        assertEquals("profile@example.cn", text(edit, R.id.edit_info_et_account));
        ((EditText) edit.findViewById(R.id.edit_info_et_nickname)).setText("小美");
        // Tapping the male check selects that gender; the icon asserted at the end confirms it was
        // saved.
        edit.findViewById(R.id.gender_male_check).performClick();
        ((EditText) edit.findViewById(R.id.edit_info_et_phone)).setText("13800138000");
        ((EditText) edit.findViewById(R.id.edit_info_et_mail)).setText("new@example.cn");
        ((EditText) edit.findViewById(R.id.edit_info_et_signature)).setText("今天也要美美的");

        edit.findViewById(R.id.user_info_area).performClick();
        // Tapping the profile area opens a popup. Its choose-from-album item starts the gallery
        // request that pickPicture answers.
        click(popup(), "从相册选择");
        pickPicture(edit);
        View cropper = edit.findViewById(R.id.edit_avatar_container);
        // The picked image opens the crop panel. Its right button confirms the crop, hides the
        // panel and starts the upload.
        assertEquals(View.VISIBLE, cropper.getVisibility());
        cropper.findViewById(R.id.right_btn_frame).performClick();
        assertEquals(View.GONE, cropper.getVisibility());
        idleUntil("the avatar is uploaded", () -> edit.getString(R.string.upload_avatar_success).equals(ShadowToast.getTextOfLatestToast()));

        // Back saves the edits and finishes the screen, and answer returns its result to settings.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil("the profile is saved", edit::isFinishing);
        answer(settings, edit);
        final User[] saved = new User[1];
        // A separate model call reads the stored user, capturing it by overriding
        // onRequestSuccess.
        new UserModel().fetchUserInfo(new Recorder() {
            @Override
            public void onRequestSuccess(Object result) {
                saved[0] = (User) result;
            }
        });
        idleUntil("the user is read back", () -> saved[0] != null);
        // The uploaded avatar must now have a URL containing /files/.
        assertTrue(saved[0].getPicture().getUrl().contains("/files/"));

        settings.findViewById(R.id.user_info_area).performClick();
        EditUserInfoActivity again = follow(settings, EditUserInfoActivity.class);
        assertEquals("小美", text(again, R.id.edit_info_et_nickname));
        assertEquals("13800138000", text(again, R.id.edit_info_et_phone));
        assertEquals("new@example.cn", text(again, R.id.edit_info_et_mail));
        assertEquals("今天也要美美的", text(again, R.id.edit_info_et_signature));
        // The male check must show icon_select when the saved profile is loaded again.
        assertEquals(R.drawable.icon_select, shadowOf(((ImageView) again.findViewById(R.id.gender_male_check)).getDrawable()).getCreatedFromResId());
    }

    /** Answers the gallery that the screen opened with a picture file. */
    static void pickPicture(Activity screen) throws Exception {
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // Either gallery action is accepted.
        assertTrue(Intent.ACTION_GET_CONTENT.equals(gallery.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(gallery.getAction()));
        File file = File.createTempFile("picked", ".png");
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // The 300 by 400 bitmap is filled with a solid colour. The quality value 100 has no effect
        // on PNG output.
        picture.eraseColor(Color.rgb(200, 120, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is returned as if the user had picked it, and the looper is idled so the
        // screen handles the result.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
