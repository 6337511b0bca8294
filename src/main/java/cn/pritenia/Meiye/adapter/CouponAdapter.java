/*
 * Shows a list of coupons, one row per coupon, with every row styled by the single UI type fixed
 * in the constructor. Callers fill the list through addCoupons and empty it with clear; neither
 * method calls notifyDataSetChanged, so the caller must do so. For each row, getView takes the
 * amount and title from the coupon's first discount reference and that reference's first offer,
 * and the end date from the coupon's first condition.
 */
package cn.pritenia.Meiye.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.coupon.CommerceCouponConditions;
import cn.pritenia.Meiye.entity.coupon.CommerceDiscountOfferEntities;
import cn.pritenia.Meiye.entity.coupon.CommerceDiscountReferenceEntities;
import cn.pritenia.Meiye.entity.coupon.Coupon;
import cn.pritenia.Meiye.presenter.fragment.CouponListFragment;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.Misc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<Coupon> list = new ArrayList<Coupon>();

	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Set once in the constructor, so all rows share one colour and watermark style.
	 */
	private CouponListFragment.COUPON_UI_TYPE uiType;

	public CouponAdapter(Context context, CouponListFragment.COUPON_UI_TYPE type) {
		this.uiType = type;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
	}

	/**
	 * Appends to the existing rows in order; duplicates are kept.
	 */
	public void addCoupons(List<Coupon> coupons) {
		list.addAll(coupons);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Coupon getCoupon(int position) {
		return list.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A recycled row is reused as is. Each text field below is therefore always written, blank
		// when data is missing, so no text is left over from an earlier coupon.
		Coupon coupon = list.get(position);
		View root = contentView;
		if (root == null) {
			root = inflater.inflate(R.layout.coupon_item_layout, null);
		}

		TextView amout = (TextView) root.findViewById(R.id.coupon_amout);
		View watermark = root.findViewById(R.id.coupon_watermark);
		TextView title = (TextView) root.findViewById(R.id.coupon_title);
		TextView endDate = (TextView) root.findViewById(R.id.coupon_end_date);

		// ACTIVE uses the purple amount background and hides the watermark. USED and EXPIRED both
		// use dark gray and differ only in the watermark drawable.
		switch (uiType) {
		case ACTIVE:
			amout.setBackgroundColor(resources.getColor(R.color.main_purple));
			watermark.setVisibility(View.GONE);
			break;
		case USED:
			amout.setBackgroundColor(resources.getColor(R.color.gray_dark));
			watermark.setVisibility(View.VISIBLE);
			watermark.setBackgroundResource(R.drawable.watermark_used);
			break;
		case EXPIRED:
			amout.setBackgroundColor(resources.getColor(R.color.gray_dark));
			watermark.setVisibility(View.VISIBLE);
			watermark.setBackgroundResource(R.drawable.watermark_expired);
			break;
		}

		// significate 抵扣金额
		ArrayList<CommerceDiscountReferenceEntities> commerce_discount_reference_entities = coupon
				.getCommerce_discount_reference_entities();
		// With no discount reference, both the amount and the title are blanked.
		if (commerce_discount_reference_entities == null
				|| commerce_discount_reference_entities.isEmpty()) {
			amout.setText("");
			title.setText("");
		} else {
			// Only the first reference is read, and any later ones are ignored.
			CommerceDiscountReferenceEntities discountRefEntity = commerce_discount_reference_entities
					.get(0);
			ArrayList<CommerceDiscountOfferEntities> commerce_discount_offer_entities = discountRefEntity
					.getCommerce_discount_offer_entities();
			// Without an offer only the amount is blanked; the title is still set from the
			// reference further down.
			if (commerce_discount_offer_entities == null
					|| commerce_discount_offer_entities.isEmpty()) {
				amout.setText("");
			} else {
				CommerceDiscountOfferEntities disOfferEntity = commerce_discount_offer_entities
						.get(0);
				// The first offer's fixed amount is passed with its own currency code to
				// FormatUtil, which builds the displayed text.
				BigDecimal bdAmount = disOfferEntity
						.getCommerce_fixed_amount().getAmount();
				String formartAmount = FormatUtil
						.formartCurrencyCodeAndAmount(
								disOfferEntity.getCommerce_fixed_amount()
										.getCurrency_code(), bdAmount);
				amout.setText(formartAmount);
			}
			title.setText(discountRefEntity.getComponent_title());
		}
		// Cleared first, so it stays blank unless the checks below find an end date.
		endDate.setText("");
		if (coupon.getCommerce_coupon_conditions() != null) {
			if (coupon.getCommerce_coupon_conditions().size() > 0) {
				final CommerceCouponConditions couponConditions = coupon
						.getCommerce_coupon_conditions().get(0);
				// The date is shown only when the first condition has settings and its
				// condition_negate value is 0. For any other value the field stays blank.
				if (couponConditions.getCondition_settings() != null
						&& couponConditions.getCondition_negate() == 0) {
					String text = String.format(
							Misc.getString(R.string.coupon_start_end),
							couponConditions.getCondition_settings().getEnd());
					endDate.setText(text);
				}
			}
		}

		return root;
	}
}
