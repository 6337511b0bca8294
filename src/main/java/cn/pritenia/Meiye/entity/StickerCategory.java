package cn.pritenia.Meiye.entity;

/**
 * The tag of a sticker.
 */
public class StickerCategory extends TagDetail {
}
