/*
 * Lists bookmarked products. setBookmarks replaces the whole contents by copying into the
 * adapter's own list, and null leaves it empty. getView fills in the first product image, the
 * title, a formatted colour and size line, and both prices, with the original price struck
 * through. The divider line is shown under every row except the last.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.ProductBookmark;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductBookmarkAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ProductBookmark> bookmarks = new ArrayList<ProductBookmark>();

	public ProductBookmarkAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The given list is copied, so later changes to it do not reach the adapter. No
	 * notifyDataSetChanged is made here.
	 */
	public void setBookmarks(List<ProductBookmark> bookmarks) {
		this.bookmarks.clear();
		if (bookmarks!=null){
			this.bookmarks.addAll(bookmarks);
		}
	}
 
	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows are identified only by their position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookmark_item_layout, null);
		}
		ProductBookmark bookmark = bookmarks.get(position);
		RoundedImageView pic = (RoundedImageView) convertView
				.findViewById(R.id.product_picture);
		TextView title = (TextView) convertView
				.findViewById(R.id.product_title);
		TextView style = (TextView) convertView.findViewById(R.id.product_style);
		TextView promPrice = (TextView) convertView.findViewById(R.id.product_promotion_price);
		TextView origPrice = (TextView) convertView.findViewById(R.id.product_original_price);
		// Paint.setFlags replaces the text paint's flags with only the strike-through flag, and
		// this is done on every bind.
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		
		// The image address defaults to empty, and only the first image address is used.
		String url = "";
		if (bookmark.getProduct_image_url()!=null && bookmark.getProduct_image_url().size() > 0) {
			url = bookmark.getProduct_image_url().get(0);
		}
		ImageLoader.getInstance().displayImage(url, pic,
				DisplayOptionsHolder.getOptions());
		
		title.setText(bookmark.getProduct_title());
		// The resource format receives the colour first, then the size.
		style.setText(String.format(context.getString(R.string.product_color_size), bookmark.getProduct_color(), bookmark.getProduct_size()));
		promPrice.setText(bookmark.getProduct_promoted_price());
		origPrice.setText(bookmark.getProduct_original_price());
		// Example: with 3 bookmarks, positions 0 and 1 show the divider and position 2 hides it.
		// The line is set both ways because the row may be recycled.
		if (position != bookmarks.size() - 1) {
			convertView.findViewById(R.id.bookmark_item_line).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.bookmark_item_line).setVisibility(
					View.GONE);
		}

		return convertView;
	}
}
