/*
 * Lays out thumbnails four to a list row. Each row is one GridThumb4Item1Line holding up to four
 * items of type T. Subclasses supply getThumbUrl to get each image address and onThumbClick to
 * handle a tap. The constructor sizes every cell once from the screen width and the given aspect
 * ratio. getView tags each ImageView with its item, so onClick can pass the tapped item to
 * onThumbClick.
 */
package cn.pritenia.Meiye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.GridThumb4Item1Line;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class GridThumbAdapter<T> extends BaseAdapter implements
		View.OnClickListener {
	private List<GridThumb4Item1Line> items = new ArrayList<GridThumb4Item1Line>();

	private int[] screenDisplay;
	private int itemWidth;
	private int itemHeight;
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams itemLayoutParams;
	private Activity activity;

	/**
	 * pic holds a width and height ratio: pic[0] divides and pic[1] multiplies, so it needs two
	 * elements and a non-zero pic[0]. The first element of Misc.getScreenDisplay is used as the
	 * width. Example: width 1080 gives itemWidth 270, and pic {3, 4} gives itemHeight 270 * 4 / 3
	 * = 360.
	 */
	public GridThumbAdapter(Activity activity, int[] pic) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageOptions = DisplayOptionsHolder.getOptions();

		screenDisplay = Misc.getScreenDisplay(activity);
		itemWidth = screenDisplay[0] / 4;
		itemHeight = (int) ((float) (itemWidth * pic[1]) / pic[0]);

		// This one LayoutParams instance is given to every thumbnail ImageView in every row.
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
	}

	public void addItems(List<GridThumb4Item1Line> items) {
		this.items.addAll(items);
	}

	public void clear() {
		this.items.clear();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public GridThumb4Item1Line getLine(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getLine(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView;
		// Sizes are applied only when a row is first inflated; recycled rows keep them. The row
		// spans the full screen width and is one cell high.
		if (view == null) {
			view = inflater.inflate(R.layout.grid_thumb_4_item_1_line, null);
			// android.widget.AbsListView$LayoutParams
			view.setLayoutParams(new AbsListView.LayoutParams(
					screenDisplay[0], itemHeight));

			ImageView iv1 = (ImageView) view
					.findViewById(R.id.grid_thumb_item_1);
			ImageView iv2 = (ImageView) view
					.findViewById(R.id.grid_thumb_item_2);
			ImageView iv3 = (ImageView) view
					.findViewById(R.id.grid_thumb_item_3);
			ImageView iv4 = (ImageView) view
					.findViewById(R.id.grid_thumb_item_4);

			iv1.setLayoutParams(itemLayoutParams);
			iv2.setLayoutParams(itemLayoutParams);
			iv3.setLayoutParams(itemLayoutParams);
			iv4.setLayoutParams(itemLayoutParams);
		}

		GridThumb4Item1Line<T> item = items.get(position);

		// The views are looked up again on every bind because no view holder is stored.
		ImageView iv1 = (ImageView) view.findViewById(R.id.grid_thumb_item_1);
		ImageView iv2 = (ImageView) view.findViewById(R.id.grid_thumb_item_2);
		ImageView iv3 = (ImageView) view.findViewById(R.id.grid_thumb_item_3);
		ImageView iv4 = (ImageView) view.findViewById(R.id.grid_thumb_item_4);

		// The tag carries the item to onClick and may be null for an empty slot. The listener is
		// reattached on each bind.
		iv1.setTag(item.getThumb1());
		iv1.setOnClickListener(this);
		iv2.setTag(item.getThumb2());
		iv2.setOnClickListener(this);
		iv3.setTag(item.getThumb3());
		iv3.setOnClickListener(this);
		iv4.setTag(item.getThumb4());
		iv4.setOnClickListener(this);

		// An empty slot still goes through displayImage, with an empty address, so every cell is
		// rebound on each call.
		if (item.getThumb1() != null) {
			String iv1_url = getThumbUrl(item.getThumb1());
			ImageLoader.getInstance().displayImage(iv1_url, iv1, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage("", iv1, imageOptions);
		}
		if (item.getThumb2() != null) {
			String iv2_url = getThumbUrl(item.getThumb2());
			ImageLoader.getInstance().displayImage(iv2_url, iv2, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage("", iv2, imageOptions);
		}
		if (item.getThumb3() != null) {
			String iv3_url = getThumbUrl(item.getThumb3());
			ImageLoader.getInstance().displayImage(iv3_url, iv3, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage("", iv3, imageOptions);
		}
		if (item.getThumb4() != null) {
			String iv4_url = getThumbUrl(item.getThumb4());
			ImageLoader.getInstance().displayImage(iv4_url, iv4, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage("", iv4, imageOptions);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the four cell ids are handled. The tag is cast to T without a check. Tapping an
		// empty slot passes null, so onThumbClick must accept null.
		switch (view.getId()) {
		case R.id.grid_thumb_item_1:
		case R.id.grid_thumb_item_2:
		case R.id.grid_thumb_item_3:
		case R.id.grid_thumb_item_4:
			T t = (T) view.getTag();
			onThumbClick(t);
			break;
		}
	}

	public abstract void onThumbClick(T t);

	/**
	 * Called only for non-null items, from getView.
	 */
	public abstract String getThumbUrl(T t);

}
