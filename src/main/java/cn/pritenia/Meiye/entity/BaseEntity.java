/*
 * Empty common supertype that makes every entity here Java Serializable.
 */
package cn.pritenia.Meiye.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
