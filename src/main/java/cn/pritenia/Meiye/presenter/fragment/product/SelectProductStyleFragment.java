/*
 * A product style picker: it shows the title, the first image, one row of option tags per
 * attribute group and a quantity stepper, and reports to a Listener. Views are found in
 * onActivityCreated, and the host then fills them through bindProduct; setTaxonomyTerms must come
 * before that call to label the groups. Tapping a tag updates the shared AttributeField list,
 * clears the later fields, asks ProductModel.resloveSelection for new groups and a matching
 * product, and binds again with that result. Add-to-cart and buy-now first pass through
 * LoginGuard, and activity results are forwarded so the guard can finish a login flow.
 */
package cn.pritenia.Meiye.presenter.fragment.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.ProductEntity;
import cn.pritenia.Meiye.entity.ProductEntityImage;
import cn.pritenia.Meiye.entity.ProductTaxonomyTerm;
import cn.pritenia.Meiye.model.ProductModel;
import cn.pritenia.Meiye.model.ShoppingCartModel;
import cn.pritenia.Meiye.model.user.LoginGuard;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.AddReduceNumberView;
import cn.pritenia.Meiye.view.FlowLayout;
import cn.pritenia.Meiye.view.product.ProductStyleTagView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectProductStyleFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private Activity mActivity;
    private ProductModel styleModel = new ProductModel();
    private ShoppingCartModel cartModel = new ShoppingCartModel();
    /**
     * Runs the cart and purchase actions only once the user is logged in; it needs the results
     * forwarded in onActivityResult.
     */
    private LoginGuard actionHelper;
    private Listener listener;
    private LinearLayout attributeLayout;
    private LayoutInflater inflater;

    // UI
    private RoundedImageView productImage;
    private TextView titleView;
    private AddReduceNumberView numberView;

    // Data
    private List<String> selectionNames;
    private List<ProductEntity> products;
    private List<Pair<String, List<ProductModel.AttributeOption>>> styleGroups;
    private List<ProductModel.AttributeField> attributes;
    private ProductEntity product;
    private List<ProductTaxonomyTerm> taxonomyTerms;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Work that needs a login goes through the LoginCallback that onClick passes to
        // requireLogin.
        actionHelper = new LoginGuard(this) {
            @Override
            public void onLoggedIn() {
                // do nothing
            }
        };

        mActivity = getActivity();
        mView = getView();
        // Returning true takes every touch that reaches the root, so taps on empty parts of the
        // panel never fall through to views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        inflater = LayoutInflater.from(mActivity);

        // Setup view
        mView.findViewById(R.id.select_style_transparent_layout).setOnClickListener(this);
        attributeLayout = (LinearLayout) mView.findViewById(R.id.product_att_list_layout);
        titleView = (TextView) mView.findViewById(R.id.product_title);
        productImage = (RoundedImageView) mView.findViewById(R.id.product_image_icon);
        numberView = (AddReduceNumberView) mView.findViewById(R.id.add_reduce_number_view);
        // Both steps write the new value back into the view and report it with the current style
        // groups; the stepper has no position here, so position is ignored.
        numberView.setOnAddReduceClickListener(new AddReduceNumberView.OnAddReduceClickListener() {
            @Override
            public void onIncrease(View itemView, int position, int currentValue) {
                numberView.setCount(currentValue);
                if (listener != null) {
                    listener.onCountChanged(styleGroups, currentValue);
                }
            }

            @Override
            public void onDecrease(View itemView, int position, int currentValue) {
                numberView.setCount(currentValue);
                if (listener != null) {
                    listener.onCountChanged(styleGroups, currentValue);
                }
            }

            @Override
            public void onMaxReached(View itemView, int value) {
            }
        });
        // 加入购物车
        mView.findViewById(R.id.select_style_add_to_shopping_cart).setOnClickListener(this);
        // 直接购买
        mView.findViewById(R.id.select_style_direct_purchase).setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_style_transparent_layout:
                if (listener != null) listener.onDismiss();
                break;

            case R.id.product_style_tag:
                ProductStyleTagView tagView = (ProductStyleTagView) v;
                ProductModel.AttributeOption tag = tagView.getProductStyleTag();
                // Only enabled, not-yet-selected tags act; tapping the current choice again does
                // nothing.
                if (tag.isEnabled() && (!tag.isSelected())) {
                    // Index of the field that matched the tag; it stays -1 until the matching
                    // field is found in the loop below.
                    int conflict = -1;
                    for (int i = 0; i < attributes.size(); i++) {
                        // Clear conflicted selections
                        ProductModel.AttributeField field = attributes.get(i);
                        // The check comes before the match, so the matched field keeps its new
                        // name and only later fields are reset: for [color, size, material] a size
                        // tag keeps color, sets size and clears material.
                        if (conflict > -1) {
                            field.setName(null);
                        } else if (field.getField().equals(tag.getKey())) {
                            field.setName(tag.getName());
                            conflict = i;
                        }
                    }
                    // Now resolve again
                    Pair sel;
                    // The result pairs the new style groups (first) with the product that fits the
                    // selection (second), and both are used to rebuild the view.
                    sel = styleModel.resloveSelection(attributes, products);
                    bindProduct(attributes, (List) sel.first, (ProductEntity) sel.second, selectionNames, products);
                    if (listener != null) listener.onStyleSelected((ProductEntity) sel.second);
                }

                break;

            case R.id.select_style_add_to_shopping_cart:
                // The callback runs once login succeeds, possibly after the login screen returns
                // through onActivityResult; the panel is dismissed before the action is reported.
                actionHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (listener != null) {
                            listener.onDismiss();
                            listener.onAddToCart();
                        }
                    }
                });
                break;

            case R.id.select_style_direct_purchase:
                actionHelper.requireLogin(new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (listener != null) {
                            listener.onDismiss();
                            listener.onBuyNow();
                        }
                    }
                });
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stores every argument so that later tag clicks can resolve again without the host; the views
     * must exist already and product must not be null.
     */
    public void bindProduct(List<ProductModel.AttributeField> atts, List<Pair<String, List<ProductModel.AttributeOption>>> styleGroups, ProductEntity product,
                            List<String> selectionNames, List<ProductEntity> products) {
        this.selectionNames = selectionNames;
        this.products = products;
        this.styleGroups = styleGroups;
        this.attributes = atts;
        this.product = product;


        // Bind views
        titleView.setText(product.getTitle());

        List<ProductEntityImage> images = product.getField_product_images();
        // A product with no images shows a plain gray fill instead.
        if (images != null && images.size() > 0) {
            ProductEntityImage img = images.get(0);
            ImageLoader.getInstance().displayImage(img.getUri(), productImage, DisplayOptionsHolder.getOptions());

        } else {
            productImage.setImageResource(R.color.gray_47);
        }

        // Each rebind rebuilds every group, so the old rows go first or tag clicks would stack
        // copies.
        attributeLayout.removeAllViews();

        // Generate each attribute groups
        for (Pair<String, List<ProductModel.AttributeOption>> stgroup : styleGroups) {
            LinearLayout stylGrpLayout = (LinearLayout) inflater.inflate(R.layout
                    .product_style_tag_container, null);
            TextView textView = (TextView) stylGrpLayout.findViewById(R.id.product_style_tag_text);
            // Without taxonomy terms the group header keeps the text from the inflated layout.
            if (taxonomyTerms != null) {
                String html = ProductModel.getTermDescription(taxonomyTerms, stgroup.first);
                textView.setText(Html.fromHtml(html));
            }
            FlowLayout flowLayout = (FlowLayout) stylGrpLayout.findViewById(R.id.product_style_tag_layout);
            // Tag spacing in dp converted to pixels, shared by every tag in the group.
            FlowLayout.FlowLayoutParams flp = new FlowLayout.FlowLayoutParams(Misc.dip2px(mActivity,8),
                    Misc.dip2px(mActivity, 6));
            for (ProductModel.AttributeOption prodAtt : stgroup.second) {
                ProductStyleTagView tag = new ProductStyleTagView(mActivity);
                tag.setProductStyleTag(prodAtt);
                // All tags share one id so onClick sends them to one case, which reads the option
                // from the clicked view.
                tag.setId(R.id.product_style_tag);
                flowLayout.addView(tag, flp);
                tag.setOnClickListener(this);
            }
            attributeLayout.addView(stylGrpLayout);
        }
    }

    public void setTaxonomyTerms(List<ProductTaxonomyTerm> taxonomyTerms) {
        this.taxonomyTerms = taxonomyTerms;
    }

    /**
     * The host's hooks for quantity changes, dismissal, the two purchase actions and a newly
     * resolved product.
     */
    public interface Listener {
        void onCountChanged(List<Pair<String, List<ProductModel.AttributeOption>>> params, int count);

        void onDismiss();

        void onAddToCart();

        void onBuyNow();

        void onStyleSelected(ProductEntity product);
    }
}
