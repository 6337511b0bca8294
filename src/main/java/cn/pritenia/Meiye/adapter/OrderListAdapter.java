/*
 * Lists orders as rows showing creation time, product count, up to three product images, the
 * formatted total and action buttons that depend on the status. getView rebuilds every part of a
 * row, including the image strip and the buttons, because rows are recycled. Each button carries
 * its Order as tag and this adapter as click listener; onClick reads the tag and forwards cancel
 * and pay to the registered OnOrderOperationListener. The list changes only through addOrders,
 * clear and removeOrder, and none of them notifies the view.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.CommerceLineItemsEntity;
import cn.pritenia.Meiye.entity.Order;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.model.OrderModel;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Order> list = new ArrayList<Order>();
    private Resources resources;

    /**
     * Layout params shared by every image and button added in getView, built once from dp. Images
     * are 75 dp square with a 5 dp gap on the right. Buttons wrap their width, are 30 dp high and
     * have 8 dp on the left.
     */
    private LinearLayout.LayoutParams imageParams = null;
    private LinearLayout.LayoutParams buttonParams = null;

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    public OrderListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        imageParams = new LinearLayout.LayoutParams(Misc.dip2px(context, 75f), Misc.dip2px(context, 75f));
        imageParams.rightMargin = Misc.dip2px(context, 5f);

        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Misc
                .dip2px(mContext, 30f));
        buttonParams.leftMargin = Misc.dip2px(context, 8f);
    }

    /**
     * Appends without notifying; the caller calls notifyDataSetChanged to redraw. A null list
     * makes addAll throw.
     */
    public void addOrders(List<Order> orders) {
        list.addAll(orders);
    }

    public void clear() {
        list.clear();
    }

    /**
     * Removes the first element equal to order by its equals method; an order not in the list is
     * ignored.
     */
    public void removeOrder(Order order) {
        if(list.contains(order)) {
            list.remove(order);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public Order getOrder(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Order order = list.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.order_item_layout, null);
        }

        TextView timeView = (TextView) view.findViewById(R.id.order_time_textview);
        TextView totalCountView = (TextView) view.findViewById(R.id.order_count_textview);
        TextView totalPriceView = (TextView) view.findViewById(R.id.order_tag_textview);
        LinearLayout productImageView = (LinearLayout) view.findViewById(R.id.order_product_list_layout);
        // created is multiplied by 1000 in long arithmetic, so the product cannot overflow an int,
        // then formatted to the minute.
        timeView.setText(Misc.dateFormat(order.getCreated() * 1000L, "yyyy-MM-dd HH:mm"));

        List<String> imageList = new ArrayList<String>();
        int totalCount;
        // Only line items of type "product" count. Their quantities are summed, and each of their
        // product entities that has images adds its first image. With no line items the count is
        // 0. For example, product items of quantity 2 and 1 give a count of 3.
        if (order.getCommerce_line_items_entities() != null) {
            totalCount = 0;
            for (CommerceLineItemsEntity entity : order.getCommerce_line_items_entities()) {
                if ("product".equals(entity.getType())) {
                    totalCount += entity.getQuantity();
                    if (entity.getCommerce_product_entities() != null) {
                        for (ProductEntity productEntity : entity.getCommerce_product_entities()) {
                            if (productEntity.getField_product_images_url() != null &&
                                    !productEntity.getField_product_images_url().isEmpty()) {
                                imageList.add(productEntity.getField_product_images_url().get(0));
                            }
                        }
                    }
                }
            }
        } else {
            totalCount = 0;
        }
        totalCountView.setText(String.format(resources.getString(R.string.total_product_count), totalCount));

        // The row view may be recycled, so the images and buttons from its previous order are
        // removed before new ones are added.
        productImageView.removeAllViews();

        // At most the first three collected images are shown: five images give three thumbnails,
        // two give two.
        int imageCount = imageList.size() > 3 ? 3 : imageList.size();
        for (int i = 0; i < imageCount; i++) {
            String url = imageList.get(i);

            RoundedImageView imageView = new RoundedImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setCornerRadius(Misc.dip2px(mContext, 3f));
            ImageLoader.getInstance().displayImage(url, imageView, DisplayOptionsHolder.getOptions());

            productImageView.addView(imageView, imageParams);
        }

        totalPriceView.setText(order.getCommerce_order_total_formatted());

        LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.order_operation_button_container);
        buttonContainer.removeAllViews();
        // Set back to visible because a recycled row may have been hidden for an order with an
        // unmatched status.
        buttonContainer.setVisibility(View.VISIBLE);

        String status = order.getStatus();
        // Orders still in checkout get cancel and pay buttons. Completed checkouts and pending or
        // processing orders get a logistics button. Completed orders get delete and comment
        // buttons. Any other status hides the container.
        if (OrderModel.ORDER_STATUS.CHECKOUT_CHECKOUT.getStatus().equals(status) ||
                OrderModel.ORDER_STATUS.CHECKOUT_REVIEW.getStatus().equals(status) ||
                OrderModel.ORDER_STATUS.CHECKOUT_PAYMENT.getStatus().equals(status)) {

            TextView cancelButton = (TextView) inflater.inflate(R.layout.order_gray_button, null);
            TextView payButton = (TextView) inflater.inflate(R.layout.order_purple_button, null);

            cancelButton.setText(R.string.cancel_order);
            cancelButton.setId(R.id.order_cancel);
            cancelButton.setTag(order);
            cancelButton.setOnClickListener(this);

            payButton.setText(R.string.payment);
            payButton.setId(R.id.order_payment);
            payButton.setOnClickListener(this);
            payButton.setTag(order);

            buttonContainer.addView(cancelButton, buttonParams);
            buttonContainer.addView(payButton, buttonParams);
        } else if (OrderModel.ORDER_STATUS.CHECKOUT_COMPLETE.getStatus().equals(status) ||
                OrderModel.ORDER_STATUS.PENDING.getStatus().equals(status) ||
                OrderModel.ORDER_STATUS.PROCESSING.getStatus().equals(status)) {

            TextView logistics = (TextView) inflater.inflate(R.layout.order_purple_button, null);

            logistics.setText(R.string.view_logistics_info);
            logistics.setId(R.id.order_view_logistics);
            logistics.setOnClickListener(this);
            logistics.setTag(order);

            buttonContainer.addView(logistics, buttonParams);
        } else if (OrderModel.ORDER_STATUS.COMPLETED.getStatus().equals(status)) {
            TextView delButton = (TextView) inflater.inflate(R.layout.order_gray_button, null);
            TextView commentButton = (TextView) inflater.inflate(R.layout.order_purple_button, null);

            delButton.setText(R.string.delete_order);
            delButton.setId(R.id.order_delete);
            delButton.setOnClickListener(this);
            delButton.setTag(order);

            commentButton.setText(R.string.comment_now);
            commentButton.setId(R.id.order_commnet);
            commentButton.setOnClickListener(this);
            commentButton.setTag(order);

            buttonContainer.addView(delButton, buttonParams);
            buttonContainer.addView(commentButton, buttonParams);
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

        // The divider is hidden only under the last row.
        if(position != list.size() -1) {
            view.findViewById(R.id.address_item_line).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.address_item_line).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Dispatches on the id each button got in getView and takes the order from its tag. Only the
     * cancel and payment ids reach the listener, and nothing happens while no listener is set.
     */
    @Override
    public void onClick(View view) {
        Order order = (Order)view.getTag();

        switch (view.getId()) {
            case R.id.order_cancel:
                if(listener != null) {
                    listener.onCancel(order);
                }
                break;
            case R.id.order_payment:
                if(listener != null) {
                    listener.onPay(order);
                }
                break;
        }
    }

    private OnOrderOperationListener listener;
    public void setOnOrderOperationListener(OnOrderOperationListener onOrderOperationListener){
        listener = onOrderOperationListener;
    }

    /**
     * Receives the cancel and pay actions from the row buttons, with the order of the row that was
     * pressed.
     */
    public interface OnOrderOperationListener {
        public void onCancel(Order order);
        public void onPay(Order order);
    }
}
