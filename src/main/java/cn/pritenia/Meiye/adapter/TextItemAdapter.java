/*
 * Shows a list of items as single text rows, each inflated from one layout, with the text supplied
 * by the subclass through getLabel.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pritenia.Meiye.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TextItemAdapter<T> extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<T> list = new ArrayList<T>();

    public TextItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without notifying the view; call notifyDataSetChanged afterwards. A null list makes
     * addAll throw.
     */
    public void addAll(final List<T> items) {
        list.addAll(items);
    }


    public void clear() {
        this.list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View converView, final ViewGroup parent) {
        // Inflates only when there is no recycled view to reuse; the label is set on every call so
        // reused rows show the right item.
        if (converView == null) {
            converView = inflater.inflate(R.layout.sample_text_item_layout, null);
        }
        final T t = list.get(position);
        TextView view = (TextView) converView.findViewById(R.id.item_text_view);
        view.setText(getLabel(t));
        return converView;
    }

    public abstract String getLabel(T item);
}
