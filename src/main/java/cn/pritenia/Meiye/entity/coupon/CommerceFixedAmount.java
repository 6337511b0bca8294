package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.CommerceOrderPrice;

/**
 * A fixed discount in minor units.
 */
public class CommerceFixedAmount extends CommerceOrderPrice {
}
