/*
 * Shows each item of a list as one full image page of a ViewPager. Subclasses give, per item, the
 * image address and the page width and height; instantiateItem builds an ImageView from these and
 * hands the address to the shared ImageLoader. setItems replaces the list, and since every page is
 * reported as gone, the pager rebuilds all pages after each change.
 */
package cn.pritenia.Meiye.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerPagerAdapter<T> extends PagerAdapter {

    /**
     * The adapter's own copy of the caller's items, so later changes to the caller's list are not
     * seen until the next setItems call.
     */
    List<T> items = new ArrayList<T>();

    private int[] imageSize;

    private Activity activity;


    public BannerPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        ImageView bannerImage = new ImageView(activity);
        // getImageSize must return at least two values, width then height; the field keeps only
        // the size of the page built last.
        imageSize = getImageSize(item);
        bannerImage.setLayoutParams(new ViewGroup.LayoutParams(imageSize[0], imageSize[1]));

        ImageLoader.getInstance().displayImage(getImageUrl(item), bannerImage, DisplayOptionsHolder.getOptions());
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        container.addView(bannerImage, 0);
        return bannerImage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
        // new items show at once.
        return POSITION_NONE;
    }

    public abstract String getImageUrl(T item);

    public abstract int[] getImageSize(T item);

}
