/*
 * Holds one tutorial: id, title, thumbnail URL, target URL, created and changed times, an int
 * weight and a list of general tags. Each getter returns its field as stored, and each setter
 * assigns it without validation or copying. Unset strings and the tag list are null, and the
 * numeric fields are 0.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

public class Tutorial extends BaseEntity {

    private String tutorial_id;
    /**
     * Both timestamps read 0 until set; no check orders them.
     */
    private long tutorial_created;
    private long tutorial_changed;
    private String tutorial_title;
    /**
     * Thumbnail and target URLs are independent plain strings, neither derived from the other.
     */
    private String tutorial_thumb_img_url;
    private String tutorial_target_url;
    /**
     * Int weight defaulting to 0; negatives are accepted.
     */
    private int tutorial_weight;
    /**
     * List of TutorialTagGeneral held by reference; null, empty and duplicate-containing lists are
     * all stored as given.
     */
    private List<TutorialTagGeneral> tutorial_tags;

    /**
     * Returns the same list instance, so edits through it change this tutorial's tags.
     */
    public List<TutorialTagGeneral> getTutorial_tags() {
        return tutorial_tags;
    }

    public void setTutorial_tags(List<TutorialTagGeneral> tutorial_tags) {
        this.tutorial_tags = tutorial_tags;
    }

    public String getTutorial_title() {
        return tutorial_title;
    }

    public void setTutorial_title(String tutorial_title) {
        this.tutorial_title = tutorial_title;
    }

    public String getTutorial_id() {
        return tutorial_id;
    }

    public void setTutorial_id(String tutorial_id) {
        this.tutorial_id = tutorial_id;
    }

    public long getTutorial_created() {
        return tutorial_created;
    }

    public void setTutorial_created(long tutorial_created) {
        this.tutorial_created = tutorial_created;
    }

    public long getTutorial_changed() {
        return tutorial_changed;
    }

    public void setTutorial_changed(long tutorial_changed) {
        this.tutorial_changed = tutorial_changed;
    }

    public String getTutorial_thumb_img_url() {
        return tutorial_thumb_img_url;
    }

    public void setTutorial_thumb_img_url(String tutorial_thumb_img_url) {
        this.tutorial_thumb_img_url = tutorial_thumb_img_url;
    }

    public String getTutorial_target_url() {
        return tutorial_target_url;
    }

    public void setTutorial_target_url(String tutorial_target_url) {
        this.tutorial_target_url = tutorial_target_url;
    }

    public int getTutorial_weight() {
        return tutorial_weight;
    }

    public void setTutorial_weight(int tutorial_weight) {
        this.tutorial_weight = tutorial_weight;
    }
}
