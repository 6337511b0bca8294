/*
 * Shows the signed-in user's cached profile in editable form, lets the user pick, crop and upload
 * a new avatar, and saves the text fields and gender on leaving. onCreate fills the views from the
 * User held by TokenStore, and the gender field and refreshGenderChecks keep three check images in
 * step with one selected value. The back key and the top bar button both call submitUserInfo,
 * which finishes the activity when the save request returns. An avatar change flows from
 * ImagePickerHelper to onBitmapReady, which shows a cropping fragment; onPictureEditConfirm then
 * chains upload, confirm and a user refresh that redraws the avatar and broadcasts the new User.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.UND;
import cn.pritenia.Meiye.entity.UploadAvararRespon;
import cn.pritenia.Meiye.entity.User;
import cn.pritenia.Meiye.model.ImagePickerHelper;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.presenter.fragment.modelling.BasePictureEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.PictureEditFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.BottomMenu;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 用户信息界面（修改）
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, ImagePickerHelper.PickResultListener, PictureEditFragment.PictureEditListener {

    /**
     * Gets this activity's onActivityResult calls and reports a picked image back through
     * onBitmapReady.
     */
    private ImagePickerHelper pictureSelector;
    private RoundedImageView userIconImg;
    private ImageView maleCheck;
    private ImageView femaleCheck;
    private ImageView unknownCheck;
    private EditText accountEdit;
    private EditText nicknameEdit;
    private EditText mailEdit;
    private EditText phoneEdit;
    private EditText signatureEdit;
    /**
     * Gender sent on save; starts as FEMALE and keeps that value when the stored sex value matches
     * no Gender.
     */
    private UserModel.Gender gender = UserModel.Gender.FEMALE;
    /**
     * Created on the first picked bitmap and then reused; between edits it is only hidden.
     */
    private PictureEditFragment pictureEditFragment;
    //头像编辑界面是否显示
    private boolean pictureEditShown = false;
    /**
     * Created anew on every submit and dismissed by that request's callbacks.
     */
    private LoadingDialog saveDialog;
    //图片上传提示框
    private LoadingDialog uploadDialog;

    /**
     * One model instance serves the save, upload, confirm and fetch requests.
     */
    private UserModel userModel = new UserModel();
    //获取的用户信息状态
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureSelector = new ImagePickerHelper(this, this);
        uploadDialog = new LoadingDialog(this);
        userIconImg = (RoundedImageView) findViewById(R.id.user_icon_img);
        findViewById(R.id.user_info_area).setOnClickListener(this);


        maleCheck = (ImageView) findViewById(R.id.gender_male_check);
        femaleCheck = (ImageView) findViewById(R.id.gender_female_check);
        unknownCheck = (ImageView) findViewById(R.id.gender_unknown_check);
        maleCheck.setOnClickListener(this);
        femaleCheck.setOnClickListener(this);
        unknownCheck.setOnClickListener(this);

        accountEdit = (EditText) findViewById(R.id.edit_info_et_account);
        nicknameEdit = (EditText) findViewById(R.id.edit_info_et_nickname);
        mailEdit = (EditText) findViewById(R.id.edit_info_et_mail);
        phoneEdit = (EditText) findViewById(R.id.edit_info_et_phone);
        signatureEdit = (EditText) findViewById(R.id.edit_info_et_signature);

        //账号不允许修改
        accountEdit.setEnabled(false);
        // Clears the placeholder so the disabled field shows only the account name.
        accountEdit.setHint("");

        // set user info.
        user = TokenStore.getUser();

        //头像
        if (user != null) {
            // The avatar loads only when a non-blank URL exists; otherwise the view keeps its
            // layout image.
            if (user.getPicture() != null && TokenStore.isNotBlank(user.getPicture().getUrl())) {
                String uri = user.getPicture().getUrl();
                ImageLoader.getInstance().displayImage(uri, userIconImg, DisplayOptionsHolder.getOptions());
            }

            //账号信息
            accountEdit.setText(user.getName());
            //昵称信息判断
            String nickname = "";
            // Nickname, sex and mobile are each stored as a list of UND entries and only the first
            // entry is read; a null field or an empty list leaves the default value.
            if (user.getField_nickname() != null) {
                if (user.getField_nickname().getUnd() != null && user.getField_nickname().getUnd().size() > 0) {
                    UND und = user.getField_nickname().getUnd().get(0);
                    nickname = und.getValue();
                }
            }
            //昵称信息
            nicknameEdit.setText(nickname);

            //性别信息判断
            String gender = "2";
            // With no sex entry, the string "2" stays as the value matched below.
            if (user.getField_sex() != null) {
                if (user.getField_sex().getUnd() != null && user.getField_sex().getUnd().size() > 0) {
                    UND und = user.getField_sex().getUnd().get(0);
                    gender = und.getValue();
                }
            }
            //性别修改标志
            for (UserModel.Gender g : UserModel.Gender.values()) {
                // Compares the stored string with each Gender's code; the local variable gender
                // shadows the field, hence this.gender, and with no match the field keeps FEMALE.
                if (g.getGender().equals(gender)) {
                    this.gender = g;
                    break;
                }
            }
            //邮箱信息
            mailEdit.setText(user.getMail());
            //手机号码信息判断
            String phone = "";
            if (user.getField_mobile() != null) {
                if (user.getField_mobile().getUnd() != null && user.getField_mobile().getUnd().size() > 0) {
                    UND und = user.getField_mobile().getUnd().get(0);
                    phone = und.getValue();
                }
            }
            //手机号码信息
            phoneEdit.setText(phone);
            //签名信息
            signatureEdit.setText(Html.fromHtml(user.getSignature()));
        }
        // Runs even when no user is cached, so the checks still show the default FEMALE selection.
        refreshGenderChecks();
    }

    //刷新性别修改标志
    private boolean refreshGenderChecks() {
        // Returns true once a gender has been drawn and false when gender is null; the default
        // branch marks female, the same as FEMALE.
        boolean valueChanged = false;
        if (gender != null) {
            switch (gender) {
                case MALE:
                    maleCheck.setImageResource(R.drawable.icon_select);
                    femaleCheck.setImageResource(R.drawable.icon_unselect);
                    unknownCheck.setImageResource(R.drawable.icon_unselect);
                    break;
                case FEMALE:
                    maleCheck.setImageResource(R.drawable.icon_unselect);
                    femaleCheck.setImageResource(R.drawable.icon_select);
                    unknownCheck.setImageResource(R.drawable.icon_unselect);
                    break;
                case UNKNOWN:
                    maleCheck.setImageResource(R.drawable.icon_unselect);
                    femaleCheck.setImageResource(R.drawable.icon_unselect);
                    unknownCheck.setImageResource(R.drawable.icon_select);
                    break;
                default:
                    maleCheck.setImageResource(R.drawable.icon_unselect);
                    femaleCheck.setImageResource(R.drawable.icon_select);
                    unknownCheck.setImageResource(R.drawable.icon_unselect);
                    break;
            }
            valueChanged = true;
        } else {
            valueChanged = false;
        }
        return valueChanged;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Each gender click replaces the selection and redraws all three checks, so exactly one
        // shows as selected.
        switch (v.getId()) {
            //修改头像
            case R.id.user_info_area:
                showAvatarMenu();
                break;
            //修改性别 ： 男性
            case R.id.gender_male_check:
                gender = UserModel.Gender.MALE;
                refreshGenderChecks();
                break;
            //修改性别 ： 女性
            case R.id.gender_female_check:
                gender = UserModel.Gender.FEMALE;
                refreshGenderChecks();
                break;
            //修改性别 ： 未知
            case R.id.gender_unknown_check:
                gender = UserModel.Gender.UNKNOWN;
                refreshGenderChecks();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom menu whose two items start the picker's camera or gallery and then close the
     * menu; the image comes back later through onActivityResult and onBitmapReady. It is also
     * reopened from the crop screen through onChangePicture.
     */
    private void showAvatarMenu() {
        BottomMenu bottomMenu = new BottomMenu(this) {
            @Override
            public String getTitle() {
                return getString(R.string.change_user_icon);
            }

            @Override
            public MenuItem getCancelItem() {
                // Cancel only closes the menu.
                return new MenuItem(1, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            @Override
            public ArrayList<MenuItem> getMenuItems() {
                ArrayList<MenuItem> menuItems = new ArrayList<>();
                MenuItem cameraMenuItem = new MenuItem(2, getString(R.string.take_picture_camera), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureSelector.openCamera();
                        dismiss();
                    }
                });
                MenuItem albumMenuItem = new MenuItem(2, getString(R.string.take_picture_album), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pictureSelector.openGallery();
                        dismiss();
                    }
                });

                menuItems.add(cameraMenuItem);
                menuItems.add(albumMenuItem);
                return menuItems;
            }
        };
        bottomMenu.showMenu();
    }

    //提交用户信息
    private void submitUserInfo() {
        // Fields are read at submit time; the signature field holds text rendered by
        // Html.fromHtml, so toString sends plain text without the original markup.
        String nickname = nicknameEdit.getText().toString();
        String mail = mailEdit.getText().toString();
        String mobile = phoneEdit.getText().toString();
        String signature = signatureEdit.getText().toString();
        // Not cancelable, so it blocks input until a save callback dismisses it.
        saveDialog = new LoadingDialog(this);
        saveDialog.setCancelable(false);
        //保存用户信息网络接口
        userModel.saveUserInfo(nickname, gender, mail, mobile, signature, new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                saveDialog.show();
            }

            @Override
            public void onRequestSuccess(Object result) {
                saveDialog.dismiss();
                // Returns RESULT_OK to the caller with an Intent whose action names the update,
                // then closes.
                setResult(RESULT_OK, new Intent("update_user_info_success"));
                finish();
            }

            @Override
            public void onRequestFail(ResponseException responseException) {
                //提示错误信息
                ToastUtil.showToastShort(EditUserInfoActivity.this, responseException.getResultMsg());
                // On failure the activity still closes after showing the message, without setting
                // a result.
                saveDialog.dismiss();
                finish();
            }

            @Override
            public void onRequestFinish() {
            }
        });

    }

    //返回键：头像编辑界面显示时先关闭它，否则提交用户信息
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so the default finish does not run; the screen closes only
        // from the save callbacks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pictureEditFragment != null && pictureEditShown)
                hidePictureEditor();
            else
                submitUserInfo();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected View getTopBarView() {
        // The left button saves just as the back key does; the right side gets no icon, text or
        // listener.
        SampleTopBar2 sampleTopBar2 = new SampleTopBar2(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitUserInfo();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getString(R.string.modify_user_info);
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }
        };
        return sampleTopBar2;
    }

    //拍照或相册选图的结果交给图片选择器处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pictureSelector.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing; the current avatar and editor state stay as they are.
     */
    @Override
    public void onCancel() {

    }

    //头像裁剪
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first bitmap adds the fragment to the container with square cropping and this
        // activity as listener; later bitmaps reuse it and only show it again.
        if (pictureEditFragment == null) {
            pictureEditFragment = (PictureEditFragment) Fragment.instantiate(this, PictureEditFragment.class.getName());
            pictureEditFragment.setIsSquareImage(true);
            pictureEditFragment.setListener(this);
            fragmentTransaction.add(R.id.edit_avatar_container, pictureEditFragment);
        }
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.show(pictureEditFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Applies the add and show at once, so the fragment is attached before it receives the
        // bitmap.
        fragmentManager.executePendingTransactions();
        pictureEditFragment.setImageBitmap(bitmap);
        // The container visibility and pictureEditShown change together here and are reset
        // together in hidePictureEditor; onKeyDown reads the flag.
        findViewById(R.id.edit_avatar_container).setVisibility(View.VISIBLE);
        pictureEditShown = true;

    }

    /**
     * Does nothing when picking fails.
     */
    @Override
    public void onFailure() {

    }

    //取消图片编辑
    private void hidePictureEditor() {
        // Also works before any bitmap: with no fragment, only the container is hidden and the
        // flag cleared.
        if (pictureEditFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(pictureEditFragment);
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        findViewById(R.id.edit_avatar_container).setVisibility(View.GONE);
        pictureEditShown = false;
    }

    //上传头像
    @Override
    public void onPictureEditConfirm(Bitmap bitmap) {
        // The crop screen closes first, so the upload dialog shows over the form.
        hidePictureEditor();

        // Three requests run in sequence: upload returns a file id, confirmAvatar ties it to the
        // user, then fetchUserInfo reloads the profile.
        userModel.uploadAvatar(bitmap, new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                uploadDialog.show();
            }

            @Override
            public void onRequestSuccess(Object result) {
                uploadDialog.dismiss();
                //确认用户上传头像
                UploadAvararRespon bean = (UploadAvararRespon) result;
                userModel.confirmAvatar(bean.getFid(), new SampleResponseListener1() {
                    @Override
                    public void onRequestStart() {
                        // The same upload dialog is shown again for the confirm step.
                        uploadDialog.show();
                    }

                    @Override
                    public void onRequestSuccess(Object result) {
                        ToastUtil.showToastShort(EditUserInfoActivity.this, R.string.upload_avatar_success);
                        uploadDialog.dismiss();
                        //在上传头像成功的时候去刷新用户信息
                        userModel.fetchUserInfo(new SampleResponseListener1() {
                            @Override
                            public void onRequestStart() {

                            }

                            @Override
                            public void onRequestSuccess(Object result) {
                                // Only a User result is used; this local user shadows the field,
                                // which keeps the data loaded in onCreate.
                                if (result instanceof User) {
                                    User user = (User) result;
                                    if (user.getPicture() != null && TokenStore.isNotBlank(user.getPicture().getUrl())) {
                                        String uri = user.getPicture().getUrl();
                                        ImageLoader.getInstance().displayImage(uri, userIconImg, DisplayOptionsHolder.getOptions());
                                    }
                                    //广播更新后的用户信息
                                    Intent intent = new Intent("INTENT_ACTION_update_user_info");
                                    // The whole User travels as an extra, so it must be
                                    // Serializable or Parcelable.
                                    intent.putExtra("user", user);
                                    sendBroadcast(intent);
                                }
                            }

                            // A refresh failure is ignored and the avatar view keeps its old
                            // image.
                            @Override
                            public void onRequestFail(ResponseException responseException) {

                            }

                            @Override
                            public void onRequestFinish() {

                            }
                        });

                    }

                    @Override
                    public void onRequestFail(ResponseException responseException) {
                        // A confirm failure closes the dialog without a message.
                        uploadDialog.dismiss();
                    }

                    @Override
                    public void onRequestFinish() {

                    }
                });
            }

            @Override
            public void onRequestFail(ResponseException responseException) {
                //提示错误信息
                ToastUtil.showToastShort(EditUserInfoActivity.this, responseException.getResultMsg());
                uploadDialog.dismiss();
            }

            @Override
            public void onRequestFinish() {

            }
        });

    }

    @Override
    public void onChangePicture() {
        // The crop screen's change action reopens the picker menu while the editor stays shown.
        showAvatarMenu();
    }

    @Override
    public void onPictureEditCancel() {
        hidePictureEditor();
    }

    @Override
    public void onCoverSizeChanged(int width, int height, int oldw, int oldh) {
        // Passes the new size to a static setter on BasePictureEditFragment, so the value is held
        // at class level rather than in this fragment.
        BasePictureEditFragment.setCanvasSize(width, height, oldw, oldh);
    }
}
