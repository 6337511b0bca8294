package cn.pritenia.Meiye.entity;

/**
 * Carries no fields; only its explicit no-argument constructor is declared.
 */
public class ProductDetail extends BaseEntity {

    public ProductDetail() {

    }
}
