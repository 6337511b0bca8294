package cn.pritenia.Meiye.entity;

/**
 * The parent term of a product tag.
 */
public class TaxonomyTermParent extends TidTag {
}
