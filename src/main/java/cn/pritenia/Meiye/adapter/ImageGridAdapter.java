/*
 * Shows one image per grid cell. Subclasses turn each item into an image address through
 * getImageUrl. The constructor works out a square-ish cell width from the screen width, the column
 * count and the margin. getView applies that width to each cell's ImageView and loads the image
 * with the shared display options.
 */
package cn.pritenia.Meiye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGridAdapter<T> extends BaseAdapter {

	private List<T> list = new ArrayList<T>();

	private RelativeLayout.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private int background;

	public ImageGridAdapter(Activity act, int columns, int margin) {
		inflater = LayoutInflater.from(act);
		// Example: screen width 1080, 3 columns and margin 10 give (1080 - 30) / 3 = 350 pixels of
		// width per image. The height wraps the content.
		int screen_width = Misc.getScreenDisplay(act)[0] - margin * columns;
		int imgWidthHeight = (int) ((float) screen_width / columns);
		layoutParams = new RelativeLayout.LayoutParams(imgWidthHeight,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.topMargin = margin;
	}

	/**
	 * The value is read only when a cell is inflated, so it must be set before the cells are
	 * created. A value of 0 leaves the layout's own background.
	 */
	public void setBackground(int background) {
		this.background = background;
	}

	public void addItems(List<T> list) {
		this.list.addAll(list);
	}

	public void clear() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView;
		if (view == null) {
			view = inflater.inflate(R.layout.img_grid_item, null);
			if (background != 0) {
				view.setBackgroundResource(background);
			}
		}
		T t = list.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.grid_item_image);
		// The same params instance is reapplied on every bind, including to recycled cells.
		img.setLayoutParams(layoutParams);
		String imgUrl = getImageUrl(t);
		ImageLoader.getInstance().displayImage(imgUrl, img,
				DisplayOptionsHolder.getOptions());

		return view;
	}

	public abstract String getImageUrl(T t);
}
