/*
 * Lists cart line items with a selection check box, product picture, title, colour and size, the
 * unit price, a struck-through original price and a quantity editor. getView binds each row from
 * its CommerceLineItemsEntity, and cartStatus, set from outside, decides whether the quantity
 * editor and the picture respond. Check box clicks and count changes come back to this adapter,
 * which finds the line item through the view's tag and reports it to the OnCartItemListener. The
 * selection flag lives on the line item itself, so it survives row recycling.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.CommerceOrderPrice;
import cn.pritenia.Meiye.entity.PriceComponent;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.model.ShoppingCartModel;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.view.AddReduceNumberView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter implements View
        .OnClickListener, AddReduceNumberView.OnAddReduceClickListener {

    private Context mContext;
    private LayoutInflater inflater;
    private List<CommerceLineItemsEntity> items = new ArrayList<CommerceLineItemsEntity>();

    /**
     * Null until setCartStatus is called; any value other than EDIT binds rows in editable-count
     * mode.
     */
    private ShoppingCartModel.CART_STATUS cartStatus;

    public ShoppingCartAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect the rows
     * shown.
     */
    public List<CommerceLineItemsEntity> getItems() {
        return items;
    }

    /**
     * Replaces the contents with the elements of itemList; null leaves the cart empty. Neither
     * this method nor clearItems notifies the view.
     */
    public void setItems(List<CommerceLineItemsEntity> itemList) {
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.shopping_cart_item_layout, null);
        }
        CommerceLineItemsEntity item = items.get(i);
        ImageView checkBox = (ImageView) view.findViewById(R.id.cart_product_check_box);
        RoundedImageView pictureView = (RoundedImageView) view.findViewById(R.id.cart_product_picture);

        TextView productTitle = (TextView) view.findViewById(R.id.cart_product_title);
        TextView productStyle = (TextView) view.findViewById(R.id.cart_product_style);
        TextView preferentialPrice = (TextView) view.findViewById(R.id.cart_product_preferential_price);
        TextView originalPrice = (TextView) view.findViewById(R.id.cart_product_original_price);
        // Strike-through is set as the paint's flags on every bind, so the original price is drawn
        // crossed out.
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        AddReduceNumberView addReduceNumberView = (AddReduceNumberView) view.findViewById(R.id.cart_edit_number_view);

        checkBox.setOnClickListener(this);
        checkBox.setTag(item);

        if (item.isSelectedOnUI()) {
            checkBox.setImageResource(R.drawable.check_box_select);
        } else {
            checkBox.setImageResource(R.drawable.check_box_unselect_gray);
        }

        // In EDIT mode the quantity editor is disabled and the picture is not clickable, so only
        // the check box stays active. Otherwise the editor, the picture and the title get this
        // item as tag and this adapter as listener.
        if (cartStatus == ShoppingCartModel.CART_STATUS.EDIT) {
            addReduceNumberView.setEnabled(false);
            pictureView.setClickable(false);
        } else {
            addReduceNumberView.setEnabled(true);
            addReduceNumberView.setTag(item);
            addReduceNumberView.setOnAddReduceClickListener(this);
            pictureView.setClickable(true);
            pictureView.setTag(item);
            pictureView.setOnClickListener(this);
            productTitle.setTag(item);
            productTitle.setOnClickListener(this);
        }
        // The quantity is narrowed to int for the editor.
        addReduceNumberView.setCount((int) item.getQuantity());

        String color = "";
        String size = "";
        boolean imageLoad = false;
        // Only the first product entity of the line item supplies the picture, title, colour and
        // size.
        if (item.getCommerce_product_entities() != null && item.getCommerce_product_entities().size() > 0) {
            ProductEntity productEntity = item.getCommerce_product_entities().get(0);
            if (productEntity.getField_product_images_url() != null && productEntity.getField_product_images_url()
                    .size() > 0) {
                ImageLoader.getInstance().displayImage(productEntity.getField_product_images_url().get(0), pictureView,
                        DisplayOptionsHolder.getOptions());
                imageLoad = true;
            }
            productTitle.setText(productEntity.getTitle());
            color = productEntity.getField_product_color();
            size = productEntity.getField_size();
        } else {
            productTitle.setText("");
        }
        // The loader is still called for rows without an image, so a recycled picture view is
        // rebound under the display options instead of keeping another item's picture.
        if (!imageLoad) {
            ImageLoader.getInstance().displayImage("", pictureView, DisplayOptionsHolder.getOptions());
        }

        // A colour or size counts only if it is non-empty and does not contain the text "null".
        // Tracing the branches: both usable gives the colour-and-size text, colour alone gives the
        // colour text, size alone falls through to the last branch and gives the size text, and
        // neither clears the field.
        if ((!TextUtils.isEmpty(color) && !color.contains("null")) || (!TextUtils.isEmpty(size) && !size.contains
                ("null"))) {
            if ((!TextUtils.isEmpty(color) && !color.contains("null")) && (TextUtils.isEmpty(size) || size.contains
                    ("null"))) {
                productStyle.setText(String.format(mContext.getString(R.string.product_color), color));
            } else if ((!TextUtils.isEmpty(color) && !color.contains("null")) || TextUtils.isEmpty(size) ||
                    size.contains("null")) {
                productStyle.setText(String.format(mContext.getString(R.string.product_color_size), color, size));
            } else {
                productStyle.setText(String.format(mContext.getString(R.string.product_size), size));
            }
        } else {
            productStyle.setText("");
        }

        // The unit price is the price shown, so each line item needs one.
        CommerceOrderPrice price = item.getCommerce_unit_price();
        preferentialPrice.setText(FormatUtil.formartCurrencyCodeAndAmount(price.getCurrency_code(), price.getAmount()));

        boolean findOriginal = false;
        if (price.getData() != null && price.getData().getComponents() != null && price.getData().getComponents()
                .size() > 0) {
            // the first base price component that carries a price is shown as the original price
            for (PriceComponent component : price.getData().getComponents()) {
                if ("base_price".equals(component.getName()) && component.getPrice() != null) {
                    findOriginal = true;
                    originalPrice.setText(FormatUtil.formartCurrencyCodeAndAmount(component.getPrice()
                            .getCurrency_code(), component.getPrice().getAmount()));
                    break;
                }
            }
        }
        // Cleared when no base price was found, because a recycled row could still show another
        // item's original price.
        if (!findOriginal) {
            originalPrice.setText("");
        }
        return view;
    }

    public void setCartStatus(ShoppingCartModel.CART_STATUS cartStatus) {
        this.cartStatus = cartStatus;
    }

    /**
     * A check box click flips the item's own selection flag, redraws the list so the icon follows
     * it, then tells the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_product_picture:
            case R.id.cart_product_title:
                CommerceLineItemsEntity item = (CommerceLineItemsEntity) view.getTag();
                if (item.getCommerce_product_entities() != null && item.getCommerce_product_entities().size() > 0) {
                }
                break;
            case R.id.cart_product_check_box:
                item = (CommerceLineItemsEntity) view.getTag();
                item.setIsSelectedOnUI(!item.isSelectedOnUI());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onCheckChanged(item);
                }
                break;
        }
    }

    /**
     * Both count callbacks make the same call, passing the editor's number and limit to
     * onCountChanged along with the line item from the editor's tag.
     */
    @Override
    public void onIncrease(View view, int number, int limitCount) {
        CommerceLineItemsEntity item = (CommerceLineItemsEntity) view.getTag();
        if (listener != null) {
            listener.onCountChanged(item, number, limitCount);
        }
    }

    @Override
    public void onDecrease(View view, int number, int limitCount) {
        CommerceLineItemsEntity item = (CommerceLineItemsEntity) view.getTag();
        if (listener != null) {
            listener.onCountChanged(item, number, limitCount);
        }
    }

    @Override
    public void onMaxReached(View view, int limitCount) {

    }

    private OnCartItemListener listener;

    public void setOnCartItemListener(OnCartItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives selection changes and the count editor's values; onCountChanged gets the number and
     * the limit reported by the editor, in that order.
     */
    public interface OnCartItemListener {
        void onCheckChanged(CommerceLineItemsEntity item);

        void onCountChanged(CommerceLineItemsEntity item, int oldCount,
                            int newCount);
    }
}
