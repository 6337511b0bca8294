package cn.pritenia.Meiye.entity;

/**
 * A category of a product (a taxonomy term).
 */
public class ProductCategoryEntity extends TidTag {
}
