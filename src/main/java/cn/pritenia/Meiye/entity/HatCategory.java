package cn.pritenia.Meiye.entity;

/**
 * The tag of a hat.
 */
public class HatCategory extends TagDetail {
}
