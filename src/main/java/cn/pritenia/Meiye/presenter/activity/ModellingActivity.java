/*
 * Hosts a photo-styling flow in one container: the user takes a picture, edits it, and then layers
 * hair, glasses, hat, scarf, accessory and cover decoration onto a design view. showFragment
 * creates each step's fragment the first time it is needed, sets this activity as its listener,
 * shows it and hides the others it created. Every callback below therefore navigates by calling
 * showFragment and then pushing data into the field, which is now non-null. Item pickers are
 * either overlay fragments added on top (hair and glasses trends, covers), which are removed on
 * their back or selection callbacks, or list activities started for a result (hats, scarves,
 * accessories). Each edit fragment hands its rendered bitmap back through a confirm callback,
 * which shows the design fragment again and stores that bitmap in it.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.entity.Cover;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.entity.Scarf;
import cn.pritenia.Meiye.entity.Script;
import cn.pritenia.Meiye.entity.Sticker;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.fragment.decoration.CoverFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.AccessoryEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.BasePictureEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.DecorationEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.GlassesEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.HairStyleEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.HatEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.ModellingDesignFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.PictureEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.ScarfEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.TakePictureFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendGlassesFragment;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendHairstyleFragment;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.SampleDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of every fragment it hosts, so all moves between steps are
 * decided here rather than inside the fragments.
 */
public class ModellingActivity extends BaseActivity implements CoverFragment.CoverListener, AccessoryEditFragment.EditCallback, DecorationEditFragment.EditListener, DecorationEditFragment.LoadListener, GlassesEditFragment.GlassesEditListener, HairStyleEditFragment.HairStyleListener, HatEditFragment.HatListener, ModellingDesignFragment.ModellingDesignListener, PictureEditFragment.PictureEditListener, ScarfEditFragment.ScarfEditListener, TakePictureFragment.Callback, TrendGlassesFragment.OnGlassesListener,
        TrendHairstyleFragment.OnHairstyleActionListener {
    /**
     * Fragments created by showFragment, in creation order. Its show/hide loop touches only these,
     * so the trend and cover overlays added elsewhere are never hidden by it.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * First step of the flow, shown by onCreate and again by onChangePicture.
     */
    private TakePictureFragment takePictureFragment;
    /**
     * Stays null until the first picture arrives. onCancel uses that null to tell whether the user
     * ever got past the camera.
     */
    private PictureEditFragment pictureEditFragment;
    /**
     * 编辑初始布局
     */
    private ModellingDesignFragment designFragment;
    /**
     * 美发
     */
    private HairStyleEditFragment hairStyleEditFragment;
    /**
     * Null until glasses are first picked, which makes onGlassesSelected open the trend picker
     * instead of the editor.
     */
    private GlassesEditFragment glassesEditFragment;
    /**
     * 贴纸
     */
    private DecorationEditFragment decorationEditFragment;
    /**
     * 帽子
     */
    private HatEditFragment hatEditFragment;
    /**
     * Follows the same lazy rule as the other editors: while it is null, onAccessorySelected
     * starts the list activity first.
     */
    private AccessoryEditFragment accessoryEditFragment;
    /**
     * 头巾
     */
    private ScarfEditFragment scarfEditFragment;
    /**
     * Overlay picker. It is created anew on each showGlassesTrend call and is not tracked in
     * fragments.
     */
    private TrendGlassesFragment trendGlassesFragment;
    /**
     * Hair overlay picker. It is created anew by each showHairTrend call and stays out of
     * fragments.
     */
    TrendHairstyleFragment trendHairstyleFragment;
    /**
     * Cover overlay picker. It is created anew by each onAddCover call and stays out of fragments.
     */
    CoverFragment coverFragment;
    /**
     * Items handed in through the launching intent. onPictureEditConfirm applies them once the base
     * picture is confirmed and the design fragment exists.
     */
    private Hat hat;
    private Glasses glasses;
    private HairDetail hairDetail;
    private Scarf scarf;
    private Cover cover;
    private Accessory accessory;


    @Override
    protected View getTopBarView() {
        // createTopBar is protected and returns null here, so any top bar has to come from a
        // subclass override.
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any combination of these extras may be present. A missing extra leaves its field null
        // and that layer is skipped in onPictureEditConfirm.
        if (getIntent().hasExtra("extra_hairstyle_detail")) {
            hairDetail = (HairDetail) getIntent().getSerializableExtra("extra_hairstyle_detail");
        }
        if (getIntent().hasExtra("extra_glasses_detail")) {
            glasses = (Glasses) getIntent().getSerializableExtra("extra_glasses_detail");
        }
        if (getIntent().hasExtra("extra_hat_detail")) {
            hat = (Hat) getIntent().getSerializableExtra("extra_hat_detail");
        }
        if (getIntent().hasExtra("extra_accessory_detail")) {
            accessory = (Accessory) getIntent().getSerializableExtra("extra_accessory_detail");
        }
        if (getIntent().hasExtra("extra_scarf_detail")) {
            scarf = (Scarf) getIntent().getSerializableExtra("extra_scarf_detail");
        }
        if (getIntent().hasExtra("extra_cover_detail")) {
            cover = (Cover) getIntent().getSerializableExtra("extra_cover_detail");
        }
        // The camera step is shown first. The field is still null, so showFragment creates and
        // registers it.
        showFragment(takePictureFragment, TakePictureFragment.class);
    }

    /**
     * Creates cls when fragment is null, then shows it and hides every other registered fragment.
     * The caller's field is assigned inside the instanceof chain, not through the parameter, so on
     * return the matching field is non-null and callers may dereference it. Example:
     * onPictureTaken passes a null pictureEditFragment; this method creates it, stores it in
     * pictureEditFragment, sets its listener, and the caller's next setImageBitmap call succeeds.
     */
    private void showFragment(BaseFragment fragment, Class<? extends BaseFragment> cls) {
        FragmentManager manager = getSupportFragmentManager();
        if (fragment == null) {
            fragment = (BaseFragment) Fragment.instantiate(this, cls.getName());
            fragments.add(fragment);
            // A class with no branch here is still added and shown, but no field keeps it and no
            // listener is set on it.
            if (fragment instanceof TakePictureFragment) {
                takePictureFragment = (TakePictureFragment) fragment;
                takePictureFragment.setListener(this);
            } else if (fragment instanceof PictureEditFragment) {
                pictureEditFragment = (PictureEditFragment) fragment;
                pictureEditFragment.setListener(this);
            } else if (fragment instanceof ModellingDesignFragment) {
                designFragment = (ModellingDesignFragment) fragment;
                designFragment.setListener(this);
            } else if (fragment instanceof HairStyleEditFragment) {
                hairStyleEditFragment = (HairStyleEditFragment) fragment;
                hairStyleEditFragment.setEditListener(this);
            } else if (fragment instanceof GlassesEditFragment) {
                glassesEditFragment = (GlassesEditFragment) fragment;
                glassesEditFragment.setEditListener(this);
            } else if (fragment instanceof HatEditFragment) {
                hatEditFragment = (HatEditFragment) fragment;
                hatEditFragment.setEditListener(this);
            } else if (fragment instanceof AccessoryEditFragment) {
                accessoryEditFragment = (AccessoryEditFragment) fragment;
                accessoryEditFragment.setListener(this);
            } else if (fragment instanceof ScarfEditFragment) {
                scarfEditFragment = (ScarfEditFragment) fragment;
                scarfEditFragment.setListener(this);
            } else if (fragment instanceof DecorationEditFragment) {
                decorationEditFragment = (DecorationEditFragment) fragment;
                decorationEditFragment.setEditListener(this);
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.tab_container, fragment, null);
            transaction.commit();
            // Running the add synchronously attaches the fragment before the show/hide transaction
            // below, and before the caller invokes methods on it.
            manager.executePendingTransactions();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (BaseFragment frag : fragments) {
            if (fragment == frag) {
                // setCustomAnimations only affects operations added after it, so fragments hidden
                // earlier in list order switch without the fade.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.show(frag);
            } else {
                transaction.hide(frag);
            }
        }
        transaction.commit();
        // This transaction also runs synchronously, so visibility is settled by the time
        // showFragment returns.
        manager.executePendingTransactions();
    }

    protected SampleTopBar1 createTopBar() {
        return null;
    }

    @Override
    public void onCancel() {
        // A null picture-edit fragment means no picture was ever taken, so cancelling the camera
        // closes the activity. Otherwise the user goes back to the existing edit step.
        if (pictureEditFragment == null) {
            finish();
        } else {
            showFragment(pictureEditFragment, PictureEditFragment.class);
        }
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // showFragment runs first so that pictureEditFragment exists before the bitmap is handed
        // to it.
        showFragment(pictureEditFragment, PictureEditFragment.class);
        pictureEditFragment.setImageBitmap(bitmap);
    }

    @Override
    public void onFinish() {
        // A camera failure only shows a toast; the camera fragment stays visible.
        ToastUtil.showToastShort(this, R.string.take_picture_fail);
    }

    @Override
    public void onPictureEditConfirm(Bitmap bitmap) {
        // The design must exist before the layer steps below, because each apply method loads the
        // design into its editor only when designFragment is non-null.
        showFragment(designFragment, ModellingDesignFragment.class);
        designFragment.setBaseBitmap(bitmap);
        // Layers are applied in this order: cover, hat, glasses, hair, scarf, accessory. Each call
        // shows its own editor, so the last one present stays on screen; for example, with a hat
        // and a scarf passed in, the scarf editor ends up visible. The fields are never cleared,
        // so a later confirm after changing the picture applies them again.
        if (cover!=null){
            showDecoration(cover,null,null,true);
        }
        if (hat!=null){
            applyHat(hat);
        }
        if (glasses!=null){
            showGlassesEdit(glasses);
        }
        if (hairDetail!=null){
            showHairDetail(hairDetail);
        }
        if (scarf!=null){
            applyScarf(scarf);
        }
        if (accessory!=null){
            applyAccessory(accessory);
        }
    }

    @Override
    public void onChangePicture() {
        // Returns to the existing camera fragment. The design and editors stay registered, only
        // hidden.
        showFragment(takePictureFragment, TakePictureFragment.class);
    }

    @Override
    public void onPictureEditCancel() {
        // If no design exists yet, showFragment creates an empty one, with no base bitmap set.
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public void onCoverSizeChanged(int cxFrom, int cyFrom, int cxTo, int cyTo) {
        // The size is set on BasePictureEditFragment itself rather than on an instance, so every
        // edit fragment shares it.
        BasePictureEditFragment.setCanvasSize(cxFrom, cyFrom, cxTo, cyTo);
    }

    @Override
    public void onPictureSelected() {
        showFragment(pictureEditFragment, PictureEditFragment.class);
    }

    @Override
    public void onHairstyleSelected() {
        // A null editor means no hairstyle has been chosen yet, so the trend picker opens first;
        // its pick reaches showHairDetail, which creates the editor. Later taps reopen the
        // existing editor with the current design.
        if (hairStyleEditFragment == null) {
            showHairTrend();
        } else {
            showFragment(hairStyleEditFragment, HairStyleEditFragment.class);
            hairStyleEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onGlassesSelected() {
        // Follows the same rule as hair: the first tap goes through the glasses trend picker, and
        // later taps go straight to the editor.
        if (glassesEditFragment == null) {
            showGlassesTrend();
        } else {
            showFragment(glassesEditFragment, GlassesEditFragment.class);
            glassesEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onHatSelected() {
        // The hat list returns through onActivityResult under request code 104.
        if (hatEditFragment == null) {
            startHatList();
        } else {
            showFragment(hatEditFragment, HatEditFragment.class);
            hatEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onAccessorySelected() {
        // The accessory list returns under request code 106.
        if (accessoryEditFragment == null) {
            startAccessoryList();
        } else {
            showFragment(accessoryEditFragment, AccessoryEditFragment.class);
            accessoryEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onScarfSelected() {
        // The scarf list returns under request code 105.
        if (scarfEditFragment == null) {
            startScarfList();
        } else {
            showFragment(scarfEditFragment, ScarfEditFragment.class);
            scarfEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onDecorationSelected() {
        showFragment(decorationEditFragment, DecorationEditFragment.class);
        // Clearing the load listener keeps decoration loading from calling onBitmapLoaded. The
        // design then changes only when the user saves through onDecorationEditSave.
        decorationEditFragment.setLoadListener((DecorationEditFragment.LoadListener) null);
        decorationEditFragment.loadDesign(designFragment);
    }

    @Override
    public void onDesignCancel() {
        // Cancelling the design asks for confirmation before closing, the same as the back key.
        confirmExit();
    }

    private void showHairTrend() {
        Bundle args = new Bundle();
        args.putBoolean("extra_need_return_data", true);
        // A new overlay is created on each call. Add and show are separate synchronous
        // transactions, so the fragment is attached before its listener and top bar are set. It is
        // not added to fragments, so it stays over the container until onBackClicked or
        // showHairDetail removes it.
        trendHairstyleFragment = (TrendHairstyleFragment) Fragment.instantiate(this, TrendHairstyleFragment.class.getName(), args);
       FragmentManager  manager = getSupportFragmentManager();
        FragmentTransaction   transaction = manager.beginTransaction();
        transaction.add(R.id.tab_container, trendHairstyleFragment, null);
        transaction.commit();
        manager.executePendingTransactions();
        FragmentTransaction transaction2 = manager.beginTransaction();
        transaction2.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction2.show(trendHairstyleFragment);
        transaction2.commit();
        manager.executePendingTransactions();
        trendHairstyleFragment.setListener(this);
        trendHairstyleFragment.setTopBarVisible(true);
    }

    private void startHatList() {
        Intent intent = new Intent(this, HatListActivity.class);
        // The request codes here and in the two list starters below must match the branches in
        // onActivityResult.
        startActivityForResult(intent, 104);
    }

    private void startAccessoryList() {
        Intent intent = new Intent(this, AccessoryListActivity.class);
        startActivityForResult(intent, 106);
    }

    private void startScarfList() {
        Intent intent = new Intent(this, ScarfListActivity.class);
        startActivityForResult(intent, 105);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored. resultCode is not checked, so any returned intent that
        // carries the expected extra is applied.
        if (data != null) {
            // The request codes map as follows: 104 is hats, 105 is scarves, 106 is accessories,
            // matching the startActivityForResult calls.
            if (requestCode == 104) {
                if (data.hasExtra("Hat")) {
                    applyHat((Hat) data.getSerializableExtra("Hat"));
                }
            } else if (requestCode == 105) {
                if (data.hasExtra("Scarf")) {
                    applyScarf((Scarf) data.getSerializableExtra("Scarf"));
                }
            } else if (requestCode == 106) {
                if (data.hasExtra("Accessory")) {
                    applyAccessory((Accessory) data.getSerializableExtra("Accessory"));
                }
            }
        }
    }

    /**
     * Creates the scarf editor if needed, gives it the chosen scarf, then loads the design into
     * it; the design step is skipped while designFragment is null. applyHat and applyAccessory
     * follow the same pattern.
     */
    private void applyScarf(Scarf scarf) {
        showFragment(scarfEditFragment, ScarfEditFragment.class);
        scarfEditFragment.setScarf(scarf);
        if (designFragment != null) {
            scarfEditFragment.loadDesign(designFragment);
        }
    }

    private void applyHat(Hat hat) {
        showFragment(hatEditFragment, HatEditFragment.class);
        hatEditFragment.showHat(hat);
        if (designFragment != null) {
            hatEditFragment.loadDesign(designFragment);
        }
    }

    private void applyAccessory(Accessory accessory) {
        showFragment(accessoryEditFragment, AccessoryEditFragment.class);
        accessoryEditFragment.loadAccessory(accessory);
        if (designFragment != null) {
            accessoryEditFragment.loadDesign(designFragment);
        }
    }

    /**
     * The only caller here passes a cover with a null sticker and script, and ignoreLoading true.
     * With a design present, that sets this activity as the load listener, so onBitmapLoaded
     * writes the decorated result into the design without a manual save. If the design is absent,
     * the previous listener is left in place.
     */
    private void showDecoration(Cover cover, Sticker sticker, Script script, boolean ignoreLoading) {
        showFragment(decorationEditFragment, DecorationEditFragment.class);
        if (ignoreLoading && designFragment != null) {
            decorationEditFragment.setLoadListener(this);
        }
        if (cover != null) {
            decorationEditFragment.applyCover(cover);
        }
        if (sticker != null) {
            decorationEditFragment.applySticker(sticker);
        }
        if (script != null) {
            decorationEditFragment.setScript(script);
        }
        if (designFragment != null) {
            decorationEditFragment.loadDesign(designFragment);
        }
    }

    private void showGlassesTrend() {
        Bundle args = new Bundle();
        args.putBoolean("extra_need_return_data", true);
        // Mirrors showHairTrend for glasses. The overlay is removed by onBackClick or by
        // showGlassesEdit.
        trendGlassesFragment = (TrendGlassesFragment) Fragment.instantiate(this, TrendGlassesFragment.class.getName(), args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.tab_container, trendGlassesFragment, null);
        transaction.commit();
        manager.executePendingTransactions();
        FragmentTransaction transaction2 = manager.beginTransaction();
        transaction2.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction2.show(trendGlassesFragment);
        transaction2.commit();
        manager.executePendingTransactions();
        trendGlassesFragment.setOnGlassesListener(this);
        trendGlassesFragment.setTopBarVisible(true);
    }

    private void confirmExit() {
        SampleDialog dialog = new SampleDialog(this) {
            @Override
            public View getContentView() {
                return null;
            }
        };
        dialog.hideTitle();
        dialog.setContentText(R.string.confirm_exit_edit_reason, 0);
        // The confirm button dismisses the dialog and then finishes the activity; the other button
        // only dismisses it.
        dialog.setButtonsByRes(R.string.confirm_exit_edit_yes, R.color.main_purple, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, R.string.confirm_exit_edit_no, R.color.black_text_2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onHairStyleEditConfirm(Bitmap bitmap) {
        // Returns to the design with the new hair layer. If the design was never shown,
        // showFragment creates it here.
        showFragment(designFragment,ModellingDesignFragment.class);
        designFragment.setHairBitmap(bitmap);
    }

    @Override
    public void onSelectHairstyle() {
        // Asking for a different hairstyle opens a fresh trend overlay above the editor.
        showHairTrend();
    }

    @Override
    public void onHairStyleEditCancel() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public void onSaveBitmap(Bitmap bitmap) {
        // onSaveBitmap is the glasses editor's confirm callback; its bitmap becomes the glasses
        // layer.
        showFragment(designFragment, ModellingDesignFragment.class);
        designFragment.setGlassesBitmap(bitmap);
    }

    @Override
    public void onSelectGlasses() {
        showGlassesTrend();
    }

    @Override
    public void onGlassesEditCancel() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept;
        // Back is always consumed and opens the exit dialog, whichever fragment or overlay is
        // showing. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intercept = true;
            confirmExit();
        } else {
            intercept = super.onKeyDown(keyCode, event);
        }
        return intercept;
    }

    @Override
    public void onBackClicked() {
        // Removes only the hair trend overlay and shows nothing new, so whatever was under it
        // stays visible. The field keeps the removed instance until showHairTrend replaces it.
        if (trendHairstyleFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(trendHairstyleFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onHairDetailReturned(HairDetail detail) {
        showHairDetail(detail);
    }

    private void showHairDetail(HairDetail detail) {
        // Closes the picker overlay if one was ever opened, then shows the editor with the picked
        // detail.
        if (trendHairstyleFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(trendHairstyleFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
        showFragment(hairStyleEditFragment, HairStyleEditFragment.class);
        // showFragment has assigned hairStyleEditFragment by this point. It can also be reached
        // from onPictureEditConfirm with no picker open.
        hairStyleEditFragment.showHairDetail(detail);
        if (designFragment != null) {
            hairStyleEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onBackClick() {
        // Removes only the glasses trend overlay, leaving whatever was under it visible.
        if (trendGlassesFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(trendGlassesFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onGlassesSelected(Glasses glasses) {
        showGlassesEdit(glasses);
    }

    private void showGlassesEdit(Glasses glasses) {
        // Follows the same steps as showHairDetail: remove the overlay if present, show the
        // editor, load the glasses, then the design if it exists.
        if (trendGlassesFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(trendGlassesFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
        showFragment(glassesEditFragment, GlassesEditFragment.class);
        glassesEditFragment.loadGlasses(glasses);
        if (designFragment != null) {
            glassesEditFragment.loadDesign(designFragment);
        }
    }

    @Override
    public void onDecorationEditSave(Bitmap bitmap) {
        showFragment(designFragment, ModellingDesignFragment.class);
        // A decoration save replaces the design bitmap through setDesignBitmap, the same setter
        // onBitmapLoaded uses.
        designFragment.setDesignBitmap(bitmap);
    }

    @Override
    public void onAddCover() {
        // A new cover overlay is created on each call, using the same add-then-show pattern as the
        // trend pickers. It is removed by onCoverBackClicked or onCoverSelected.
        coverFragment = (CoverFragment) Fragment.instantiate(this, CoverFragment.class.getName());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.tab_container, coverFragment, null);
        transaction.commit();
        manager.executePendingTransactions();
        FragmentTransaction transaction2 = manager.beginTransaction();
        transaction2.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction2.show(coverFragment);
        transaction2.commit();
        manager.executePendingTransactions();
        coverFragment.setListener(this);
        coverFragment.setTopBarVisible(true);
    }


    @Override
    public void onDecorationEditCancel() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public void onCoverBackClicked() {
        if (coverFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(coverFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onCoverSelected(Cover cover) {
        if (coverFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(coverFragment);
            transaction.commit();
            manager.executePendingTransactions();
        }
        // After the overlay is removed, the cover is applied with the load listener cleared.
        // Unlike the intent path in onPictureEditConfirm, the design here changes only when the
        // user saves.
        showFragment(decorationEditFragment, DecorationEditFragment.class);
        decorationEditFragment.setLoadListener((DecorationEditFragment.LoadListener) null);
        decorationEditFragment.applyCover(cover);
        decorationEditFragment.loadDesign(designFragment);
    }

    @Override
    public void onHatEditConfirm(Bitmap bitmap) {
        showFragment(designFragment, ModellingDesignFragment.class);
        designFragment.setHatBitmap(bitmap);
    }

    @Override
    public void onSelectHat() {
        startHatList();
    }

    @Override
    public void onHatEditCancel() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Reached only while showDecoration has made this activity the load listener. It writes
        // into the design without switching fragments.
        if (designFragment != null) {
            designFragment.setDesignBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onAccessoryEditConfirm(Bitmap bitmap) {
        showFragment(designFragment, ModellingDesignFragment.class);
        // Confirming the accessory editor returns to the design with the accessory layer.
        designFragment.setAccessoryBitmap(bitmap);
    }

    @Override
    public void onSelectClick() {
        // Picking another accessory reopens the list; its result goes through applyAccessory
        // again.
        startAccessoryList();
    }

    @Override
    public void onCancelClick() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }

    @Override
    public void onConfirm(Bitmap bitmap) {
        // onConfirm is the scarf editor's confirm callback; its bitmap becomes the scarf layer.
        showFragment(designFragment, ModellingDesignFragment.class);
        designFragment.setScarfBitmap(bitmap);
    }

    @Override
    public void onSelectScarf() {
        // Picking another scarf reopens the list; its result goes through applyScarf again.
        startScarfList();
    }

    @Override
    public void onScarfEditCancel() {
        showFragment(designFragment, ModellingDesignFragment.class);
    }
}
