/*
 * Shows one product style option as a single-line, centered text tag whose background, text color
 * and clickability follow the option's enabled and selected flags.
 */
package cn.pritenia.Meiye.view.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.ProductModel;

/**
 * 产品属性——款式标签视图
 */
public class ProductStyleTagView extends TextView {

    private ProductModel.AttributeOption styleTag;

    public ProductStyleTagView(Context context) {
        this(context, null);
    }

    public ProductStyleTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductStyleTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The single-argument setTextSize takes scaled pixels, so this is 14 sp.
        setTextSize(14);
        setSingleLine();
        setGravity(Gravity.CENTER);
    }

    public ProductModel.AttributeOption getProductStyleTag() {
        return styleTag;
    }

    /**
     * Disabled wins over selected: a disabled option always gets the disabled look and is not
     * clickable, whatever its selected flag. The option must not be null, since its name is read
     * at once.
     */
    public void setProductStyleTag(ProductModel.AttributeOption _styleTag) {
        this.styleTag = _styleTag;
        setText(styleTag.getName());
        if (styleTag.isEnabled()) {
            setClickable(true);
            if (styleTag.isSelected()) {
                setBackgroundResource(R.drawable.product_style_selected);
                setTextColor(getResources().getColor(R.color.main_purple));
            } else {
                setBackgroundResource(R.drawable.product_style_unselected);
                setTextColor(getResources().getColor(R.color.product_text_gray));
            }
        } else {
            setClickable(false);
            setBackgroundResource(R.drawable.product_style_disable);
            setTextColor(getResources().getColor(R.color.gray_text_1));
        }
    }
}
