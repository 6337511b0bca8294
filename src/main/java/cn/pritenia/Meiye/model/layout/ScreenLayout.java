/*
 * Scales the top banner and the icon positions, which are laid out for a 1080 by 608 image, to the
 * current screen width. It also picks one of three banner drawables at random. Both size methods
 * read the width from Misc.getScreenDisplay on each call.
 */
package cn.pritenia.Meiye.model.layout;

import android.app.Activity;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.utils.Misc;

import java.util.Random;

/**
 * 功能：屏幕适配
 */
public class ScreenLayout {

    // 屏幕尺寸参数
    private final static int SCREEN_PIC_WIDTH = 1080;
    private final static int SCREEN_PIC_HEIGH = 608;
    private final static int SCREEN_ICON_LEFT_MARGIN = 135;
    private final static int SCREEN_ICON_TOP_MARGIN = 300;
    private final static int SCREEN_ICON_BOTTOM = 173;

    private Activity mActivity;

    public ScreenLayout(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获得屏幕缩放后的顶部图片的宽高
     */
    public int[] getScaledSize() {
        // 获取屏幕参数
        int displayWidth = Misc.getScreenDisplay(mActivity)[0];
        // The height keeps the 1080:608 ratio using integer division. Example: width 720 gives 720
        // * 608 / 1080 = 405.
        return new int[]{displayWidth, (displayWidth * SCREEN_PIC_HEIGH / SCREEN_PIC_WIDTH)};
    }

    /**
     * 随机选择一张图片
     */
    public int pickTopImage() {
        int topImageResId = R.drawable.my_meiye_top_01;

        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, and each value maps to a drawable.
        int num = random.nextInt(3);
        switch (num) {
            case 0:
                topImageResId = R.drawable.my_meiye_top_01;
                break;
            case 1:
                topImageResId = R.drawable.my_meiye_top_02;
                break;
            case 2:
                topImageResId = R.drawable.my_meiye_top_03;
                break;
            default:
                break;
        }

        return topImageResId;
    }

    /**
     * 获得屏幕缩放后的Icon位置，依次为 left_margin, top_margin, bottom_of_top
     */
    public int[] getScaledPositions() {
        // 获取屏幕参数
        int displayWidth = Misc.getScreenDisplay(mActivity)[0];
        // 先按整数计算缩放后的图片高度，再求比例
        float scale = displayWidth * SCREEN_PIC_HEIGH / SCREEN_PIC_WIDTH / (float) SCREEN_PIC_HEIGH;

        // The scale is getScaledSize's integer height divided by 608, so the icons follow the
        // drawn banner. Example: width 720 gives 405 / 608 ≈ 0.6661, and after truncation the
        // margins are 89 and 199 and the bottom is 115.
        int left_margin = (int) (SCREEN_ICON_LEFT_MARGIN * scale);
        int top_margin = (int) (SCREEN_ICON_TOP_MARGIN * scale);
        int bottom = (int) (SCREEN_ICON_BOTTOM * scale);

        return new int[]{left_margin, top_margin, bottom};
    }
}
