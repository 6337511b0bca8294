package cn.pritenia.Meiye.entity;

/**
 * The city of a salon.
 */
public class City extends SalonCity {
}
