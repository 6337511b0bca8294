package cn.pritenia.Meiye.entity;

/**
 * The tag of a script.
 */
public class ScriptTagId extends TagDetail {
}
