/*
 * A splash screen that waits 1.5 seconds and then either shows a five-page guide or opens
 * MainActivity. A delayed message to mHandler makes that choice, using VersionStartupPrefs to tell
 * whether this version is starting for the first time. The guide pager, its dot row and dotViews
 * are built only when that message finds a first start. A layout listener places the dot row near
 * the bottom of the root whenever the root's height changes. Leaving the guide by skip or use-now
 * opens the main screen and clears the first-start flag.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.VersionStartupPrefs;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends BaseActivity
{
    private RelativeLayout    rootLayout;
    private ImageView         splashImage;
    /**
     * One dot per guide page, in page order, filled by setupGuide; DotPageChangeListener indexes
     * it by page position.
     */
    private List<ImageView>   dotViews = new ArrayList<ImageView>();
    private LinearLayout      pointContainer;
    private ViewPager         guideViewPager;
    private LayoutInflater layoutInflater;

    // Shows the guide pages on the first start of this version, otherwise opens the main screen
    Handler                   mHandler = new Handler() {

                                           @Override
                                           public void handleMessage(final Message msg)
                                           {
                                               super.handleMessage(msg);
                                               // What 0 is the delayed message sent from onCreate;
                                               // any other value goes straight to the main screen.
                                               switch (msg.what)
                                               {
                                                   case 0:
                                                       // Only this branch swaps the splash for the guide
                                                       // and its dots.
                                                       if (VersionStartupPrefs.isVersionFirstStartup(LauncherActivity.this))
                                                       {
                                                           splashImage.setVisibility(View.GONE);
                                                           guideViewPager.setVisibility(View.VISIBLE);
                                                           pointContainer.setVisibility(View.VISIBLE);
                                                           setupGuide();
                                                       }
                                                       else
                                                       {
                                                           navigateToMain();
                                                       }
                                                       break;
                                                   default:
                                                       navigateToMain();
                                                       break;
                                               }
                                           }
                                       };
                                       
    @Override
    protected View getTopBarView()
    {
        return createTopBar();
    }

    private void navigateToMain()
    {
        // Finishing the launcher afterwards keeps Back from returning to the splash.
        Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Root height that the dot row was last placed for.
     */
    private int placedHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        rootLayout = (RelativeLayout) findViewById(R.id.launcher_container);
        splashImage = (ImageView) findViewById(R.id.splash_port);
        ImageLoader.getInstance().displayImage("drawable://2130837866", splashImage, DisplayOptionsHolder.getOptions());
        guideViewPager = (ViewPager) findViewById(R.id.viewpager);

        pointContainer = (LinearLayout) findViewById(R.id.welcome_point_ll);

        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        // Positions the page dots relative to the container height
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout()
            {
                // Runs on every layout pass; the dot row is placed again only when the root
                // changes height, since placing it asks for another pass.
                int h = rootLayout.getHeight();
                // placedHeight starts at -1, so the first layout pass always places the row.
                if (h == placedHeight) {
                    return;
                }
                placedHeight = h;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // With h = 1600 and 8dp at 16 px: 1600*13/16 = 1300, minus 16, 4 and 16, plus 10,
                // gives 1274; the bottom margin is 1600*3/16 - 10 = 290. Integer division
                // truncates, so h = 1000 gives 812 for the first term.
                params.topMargin = (h * 13 / 16) - 16 - 4 - Misc.dip2px(LauncherActivity.this, 8) + 10;
                params.bottomMargin = (h * 3 / 16) - 10;
                pointContainer.setGravity(Gravity.CENTER);
                pointContainer.setLayoutParams(params);
                pointContainer.setOrientation(LinearLayout.HORIZONTAL);
            }
        });

        // The splash decision runs 1500 ms after creation, through message 0 in mHandler.
        mHandler.sendEmptyMessageDelayed(0, 1500);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A splash left during its delay opens nothing afterwards.
        mHandler.removeMessages(0);
    }

    /**
     * Builds five pages, the first four with a skip button and the last with a use-now button,
     * plus one dot per page with the first dot selected. It should run once, because each call
     * appends more dots to pointContainer and dotViews.
     */
    private void setupGuide()
    {
        List<View> guideViews = new ArrayList<View>();
        View guide1 =createGuideView(R.drawable.guide_1,true,false);
        View guide2 =createGuideView( R.drawable.guide_2,true,false);
        View guide3 =createGuideView( R.drawable.guide_3,true,false);
        View guide4 =createGuideView( R.drawable.guide_4,true,false);
        View guide5 =createGuideView( R.drawable.guide_5,false,true);
        
        guideViews.add(guide1);
        guideViews.add(guide2);
        guideViews.add(guide3);
        guideViews.add(guide4);
        guideViews.add(guide5);
        GuidePagerAdapter adapter = new GuidePagerAdapter(guideViews);
        guideViewPager.setAdapter(adapter);
        guideViewPager.addOnPageChangeListener(new DotPageChangeListener());
        // The dot size comes from 8dp, but the margins below are raw pixels.
        int dotSize =  Misc.dip2px(LauncherActivity.this, 8);
        // One LayoutParams object is shared by every dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
        params.leftMargin = 8;
        params.rightMargin = 8;
        params.topMargin = 10;
        params.bottomMargin = 10;
        for (int i = 0; i < guideViews.size(); i++)
        {
            ImageView image = new ImageView(this);
            image.setLayoutParams(params);

            if (i == 0)
            {
                image.setBackgroundResource(R.drawable.guide_dot_select);
            }
            else
            {
                image.setBackgroundResource(R.drawable.guide_dot_unselect);
            }
            pointContainer.addView(image);
            dotViews.add(image);
        }

        guideViewPager.setCurrentItem(0);
    }

    /**
     * Inflates one guide page and sets the same drawable as both its image and its background; the
     * flags choose which of the skip and use-now buttons are shown and wired.
     */
    private View createGuideView(int imageRes,boolean isshowSkipGuide,boolean isshowUseNow)
    {
        View guide=layoutInflater.inflate(R.layout.guide_item_layout, null);
        ImageView image=(ImageView)guide.findViewById(R.id.guide_image_view);
        image.setImageResource(imageRes);
        image.setBackgroundResource(imageRes);
        View skip=guide.findViewById(R.id.skip_guide);
        if (isshowSkipGuide)
        {
            skip.setVisibility(View.VISIBLE);
            skip.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0)
                {
                    // navigateToMain only calls finish, so the next line still runs and saves
                    // false, which makes later starts skip the guide.
                    navigateToMain();
                    VersionStartupPrefs.setVersionFirstStartup(LauncherActivity.this, false);
                }
            });
        }else
        {
            skip.setVisibility(View.GONE);
        }
        View useNow=guide.findViewById(R.id.use_now_button);
        if (isshowUseNow)
        {
            useNow.setVisibility(View.VISIBLE);
            useNow.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0)
                {
                    navigateToMain();
                    VersionStartupPrefs.setVersionFirstStartup(LauncherActivity.this, false);
                }
            });
        }else
        {
            useNow.setVisibility(View.GONE);
        }
        
        
        return guide;
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Pages are prebuilt views, each added at full screen size; instantiateItem returns the view
     * itself, so isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter
    {
        List<View> views          = new ArrayList<View>();
        int[]      screenSize;
        ViewGroup.LayoutParams layoutParams;

        public GuidePagerAdapter(List<View> v)
        {
            views = v;
            // Index 0 is used as the width and index 1 as the height, following the
            // LayoutParams(width, height) constructor.
            screenSize = Misc.getScreenDisplay(LauncherActivity.this);
            layoutParams = new ViewGroup.LayoutParams(screenSize[0], screenSize[1]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the same view so it can be added again when the user swipes back to this
            // page.
            container.removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(views.get(position), layoutParams);
            return views.get(position);
        }
    }

    class DotPageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // A position at or beyond the number of dots leaves them unchanged; here there are
            // five pages and five dots.
            if (dotViews != null && dotViews.size() > position)
            {
                for (int i = 0; i < dotViews.size(); i++)
                {
                    if (position == i)
                    {
                        dotViews.get(i).setBackgroundResource(R.drawable.guide_dot_select);
                    }
                    else
                    {
                        dotViews.get(i).setBackgroundResource(R.drawable.guide_dot_unselect);
                    }
                }
            }
        }
    }
    
    /**
     * Returns null, so getTopBarView supplies no top bar view.
     */
    protected SampleTopBar1 createTopBar()
    {
        return null;
    }
}
