package cn.pritenia.Meiye.entity;

/**
 * A category of accessories (a taxonomy term).
 */
public class AccessoryCategory extends TidTag {
}
