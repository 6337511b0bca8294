package cn.pritenia.Meiye.entity;

/**
 * A tag of a tutorial.
 */
public class TutorialTagGeneral extends TutorialTagDetail {
}
