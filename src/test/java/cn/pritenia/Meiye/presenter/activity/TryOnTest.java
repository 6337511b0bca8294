/*
 * Runs the try-on flow end to end in three tests. design() opens the modelling screen from the
 * main screen's middle tab, picks and crops a gallery picture, and stores the ModellingActivity in
 * the modelling field that the other helpers read, so each test calls it first. Each test then
 * opens editors by their label on the design fragment, picks items either on a tag page of a list
 * activity through pickFromTagPage or in an embedded picker, confirms, and ends with save, which
 * checks that both pictures handed to DesignResultActivity are non-empty files. shown finds
 * fragments by type after idling the main looper, so pending transactions have committed.
 */
package cn.pritenia.Meiye.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.presenter.fragment.decoration.CoverFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.DecorationEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.GlassesEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.HatEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.ModellingDesignFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.PictureEditFragment;
import cn.pritenia.Meiye.presenter.fragment.modelling.ScarfEditFragment;
import cn.pritenia.Meiye.view.editpicture.ScriptLayer;
import cn.pritenia.Meiye.presenter.fragment.trend.TrendGlassesFragment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The try-on: a picture, its overlays and decorations, saved as a design. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryOnTest extends StandInTest {

    /**
     * Set by design() and read by shown, isHidden, save and pickFromTagPage; null until design()
     * runs.
     */
    private ModellingActivity modelling;

    /**
     * External storage reads as mounted before each test, because save() checks the written
     * picture files.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void galleryPictureWithAMovedHatIsSavedAsADesign() throws Exception {
        design();
        // Editors are opened by clicking the view whose text is the label string; the hat list
        // opens as its own activity.
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.hat));
        // On the 棒球帽 tag's page two hats are expected; the second (row 1) is picked and answered
        // back to the modelling screen.
        pickFromTagPage(follow(modelling, HatListActivity.class), "棒球帽", 2, 1);
        View hatEditor = shown(HatEditFragment.class);
        idleUntil("the hat is placed", () -> ((android.widget.ImageView) hatEditor.findViewById(R.id.edit_hat_view)).getDrawable() != null);
        // Each tool is pressed once by its label before right_btn_frame confirms the hat.
        for (int tool : new int[]{R.string.zoomin, R.string.rotateleft, R.string.turn_around}) {
            click(hatEditor, modelling.getString(tool));
        }
        hatEditor.findViewById(R.id.right_btn_frame).performClick();
        save();
    }

    @Test
    public void aReopenedOverlayClearedThenCancelledKeepsTheDesign() throws Exception {
        design();
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.glasses));
        // Here the glasses picker is a fragment inside the modelling screen, not an activity; its
        // top bar must be visible, with a background on the first child of its left button.
        View picker = shown(TrendGlassesFragment.class);
        View bar = picker.findViewById(R.id.top_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(((ViewGroup) bar.findViewById(R.id.left_btn_frame)).getChildAt(0).getBackground());
        final PullToRefreshAdapterViewBase<?> brands = (PullToRefreshAdapterViewBase<?>) picker.findViewById(R.id.recycler_view);
        // Three brands are served; tapping the second opens GlassesListActivity with two pairs,
        // and answer hands the first pair back to the modelling screen.
        idleUntil("the brands are listed", () -> rows(brands).getCount() == 3);
        tapRow(brands, 1);
        final GlassesListActivity pairs = follow(modelling, GlassesListActivity.class);
        final PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) pairs.findViewById(R.id.recycler_view);
        idleUntil("the pairs are listed", () -> rows(grid).getCount() == 2);
        tapRow(grid, 0);
        answer(modelling, pairs);
        final View editor = shown(GlassesEditFragment.class);
        idleUntil("the glasses are placed", () -> ((android.widget.ImageView) editor.findViewById(R.id.edit_glasses_view)).getDrawable() != null);
        editor.findViewById(R.id.right_btn_frame).performClick();

        // The glasses editor is reopened and cleared, then left with left_btn_frame instead of
        // being confirmed; the picture editor is then confirmed unchanged, and the design must
        // still save both files.
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.glasses));
        click(shown(GlassesEditFragment.class), modelling.getString(R.string.clean_glasses));
        shown(GlassesEditFragment.class).findViewById(R.id.left_btn_frame).performClick();
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.picture));
        shown(PictureEditFragment.class).findViewById(R.id.right_btn_frame).performClick();
        save();
    }

    @Test
    public void aPickedScarfAndDecorationsJoinTheDesign() throws Exception {
        design();
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.scarf));
        // Two scarves are expected under the 围脖 tag; the first is picked.
        pickFromTagPage(follow(modelling, ScarfListActivity.class), "围脖", 2, 0);
        final View scarfEditor = shown(ScarfEditFragment.class);
        idleUntil("the picked scarf is placed", () -> ((ImageView) scarfEditor.findViewById(R.id.edit_scarf_view)).getDrawable() != null);
        scarfEditor.findViewById(R.id.right_btn_frame).performClick();

        // The preview's drawable from before any decoration is kept so the wait below can tell, by
        // identity, when a new one replaces it.
        final ImageView preview = (ImageView) shown(ModellingDesignFragment.class).findViewById(R.id.preview_design_img);
        final android.graphics.drawable.Drawable undecorated = preview.getDrawable();
        click(shown(ModellingDesignFragment.class), modelling.getString(R.string.decoration));
        click(shown(DecorationEditFragment.class), modelling.getString(R.string.sticker));
        pickFromTagPage(follow(modelling, StickerListActivity.class), "文字", 2, 1);
        final View decoration = shown(DecorationEditFragment.class);
        idleUntil("the sticker is placed", () -> ((ImageView) decoration.findViewById(R.id.edit_view)).getDrawable() != null);
        decoration.findViewById(R.id.right_btn_frame).performClick();
        // The voice label opens the script list; the script picked on the 节日 page must end up in
        // the editor's ScriptLayer with the title checked below.
        click(decoration, modelling.getString(R.string.voice));
        pickFromTagPage(follow(modelling, ScriptListActivity.class), "节日", 2, 0);
        assertEquals("文字 3", ((ScriptLayer) decoration.findViewById(R.id.script_view)).getScript().getScript_title());
        // Covers come from an embedded CoverFragment with a visible top bar; four are listed and
        // the third is tapped, after which the decoration editor must be shown again for
        // confirming.
        click(decoration, modelling.getString(R.string.cover));
        View covers = shown(CoverFragment.class);
        assertEquals(View.VISIBLE, covers.findViewById(R.id.top_bar).getVisibility());
        final PullToRefreshAdapterViewBase<?> grid = (PullToRefreshAdapterViewBase<?>) covers.findViewById(R.id.recycler_view);
        idleUntil("the covers are listed", () -> rows(grid).getCount() == 4);
        tapRow(grid, 2);
        shown(DecorationEditFragment.class).findViewById(R.id.right_btn_frame).performClick();
        // The wait ends only when the preview holds a different drawable and
        // ModellingDesignFragment is no longer hidden.
        idleUntil("the decorations join the design", () -> preview.getDrawable() != undecorated && !isHidden(ModellingDesignFragment.class));
        save();
    }

    /** Picks a row on one tag's page of a picker and hands it back to the try-on. */
    private void pickFromTagPage(final android.support.v4.app.FragmentActivity picker, String tag, final int rows, int row) throws Exception {
        // The tags show up as text in top_items_container once the picker has loaded them, so the
        // wait looks for the tag's text before clicking it.
        idleUntil("the tags are pages", () -> withText(picker.findViewById(R.id.top_items_container), tag) != null);
        click(picker.findViewById(R.id.top_items_container), tag);
        // A pager page gets a true user-visible hint when it is the current one, so the last
        // fragment with that hint is taken as the clicked tag's page; if none has it, page stays
        // null and the lookup below throws.
        Fragment page = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            page = f != null && f.getUserVisibleHint() ? f : page;
        }
        final PullToRefreshAdapterViewBase<?> list = (PullToRefreshAdapterViewBase<?>) page.getView().findViewById(R.id.recycler_view);
        // rows is the item count expected on that page, and row is the zero-based index tapped.
        idleUntil("the tag's items are listed", () -> rows(list).getCount() == rows);
        tapRow(list, row);
        answer(modelling, picker);
    }

    /** From the middle tab: a gallery picture, cropped, becomes the design's base. */
    private void design() throws Exception {
        // Each call builds a new MainActivity and replaces the modelling field with the activity
        // started from its middle tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_3).performClick();
        modelling = follow(main, ModellingActivity.class);
        modelling.findViewById(R.id.bottomtool_btn_get_album).performClick();
        // Choosing the picture reuses ProfileTest's static pickPicture.
        ProfileTest.pickPicture(modelling);
        View cropper = shown(PictureEditFragment.class);
        // The cropper is measured, laid out and drawn once at a fixed 480 by 800 into a matching
        // ARGB_8888 bitmap before confirming, so the crop runs on a view with a known nonzero
        // size.
        cropper.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cropper.layout(0, 0, 480, 800);
        cropper.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        cropper.findViewById(R.id.right_btn_frame).performClick();
        // Idling commits the fragment change that follows the crop before the tests look up the
        // next fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the design and checks the two pictures reach the result screen. */
    private void save() throws Exception {
        View design = shown(ModellingDesignFragment.class);
        // Confirming the design must start DesignResultActivity; started reads that intent from
        // the modelling screen.
        design.findViewById(R.id.right_btn_frame).performClick();
        Intent result = started(modelling, DesignResultActivity.class);
        // Both extras are File objects; File.length gives 0 for a missing file, so an unwritten or
        // empty picture fails with the extra's name as the message.
        for (String extra : new String[]{"designedMaterial", "notProcessedMaterial"}) {
            File file = (File) result.getSerializableExtra(extra);
            assertTrue(extra, file.length() > 0);
        }
    }

    /**
     * Gives the hidden state of the first fragment of the type; a type that is absent counts as
     * hidden, so a wait on it keeps going until that fragment exists and is visible.
     */
    private boolean isHidden(Class<? extends Fragment> type) {
        for (Fragment f : modelling.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isHidden();
            }
        }
        return true;
    }

    /**
     * After idling, returns the view of the first instance of the type that is not hidden; the
     * AssertionError names the type when there is none.
     */
    private View shown(Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : modelling.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("not shown: " + type);
    }
}
