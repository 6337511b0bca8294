package cn.pritenia.Meiye.entity;

/**
 * A tag of a product (a taxonomy term).
 */
public class ProductTagEntity extends TidTag {
}
