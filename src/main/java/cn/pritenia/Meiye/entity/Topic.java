/*
 * Holds one topic's id, title, banner image URL, HTML body and referenced items as plain bean
 * properties. The body is stored as a string, so showing it needs an HTML renderer. ref_items
 * holds TopicRefItems elements and stays null when absent.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

/**
 * A topic of the hot list: banner, HTML body and the items it refers to.
 */
public class Topic extends BaseEntity {

    private String topic_id;
    private String topic_title;
    private String topic_banner_img_url;
    private String topic_body;
    private List<TopicRefItems> ref_items;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_banner_img_url() {
        return topic_banner_img_url;
    }

    public void setTopic_banner_img_url(String topic_banner_img_url) {
        this.topic_banner_img_url = topic_banner_img_url;
    }

    public String getTopic_body() {
        return topic_body;
    }

    public void setTopic_body(String topic_body) {
        this.topic_body = topic_body;
    }

    public List<TopicRefItems> getRef_items() {
        return ref_items;
    }

    /**
     * This stores the list reference it is given and not a copy, so later changes to that list
     * show through getRef_items().
     */
    public void setRef_items(List<TopicRefItems> ref_items) {
        this.ref_items = ref_items;
    }
}
