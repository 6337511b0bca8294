/*
 * Holds one tutorial tag's name, text id and integer weight, each exposed through a plain getter
 * and setter on top of BaseEntity.
 */
package cn.pritenia.Meiye.entity;

public class TutorialTagDetail extends BaseEntity {

    private String tutorial_tag_name;

    private String tutorial_tag_id;

    /**
     * Primitive, so an object whose weight was never set reports 0 rather than null.
     */
    private int tutorial_tag_weight;

    public String getTutorial_tag_name() {
        return tutorial_tag_name;
    }

    public void setTutorial_tag_name(String tutorial_tag_name) {
        this.tutorial_tag_name = tutorial_tag_name;
    }


    public String getTutorial_tag_id() {
        return tutorial_tag_id;
    }


    public void setTutorial_tag_id(String tutorial_tag_id) {
        this.tutorial_tag_id = tutorial_tag_id;
    }


    public int getTutorial_tag_weight() {
        return tutorial_tag_weight;
    }


    public void setTutorial_tag_weight(int tutorial_tag_weight) {
        this.tutorial_tag_weight = tutorial_tag_weight;
    }
}
