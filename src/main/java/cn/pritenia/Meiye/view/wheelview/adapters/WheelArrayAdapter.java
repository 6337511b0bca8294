package cn.pritenia.Meiye.view.wheelview.adapters;

import android.content.Context;

/**
 * The items of a {@link cn.pritenia.Meiye.view.wheelview.WheelView}; override getItemText to show
 * an item other than by its toString.
 */
public class WheelArrayAdapter<T> {

    private final T[] items;

    public WheelArrayAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An out-of-range index gives null, which WheelView leaves blank. A null item shows as
        // "null".
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
