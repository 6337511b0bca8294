/*
 * Holds one string id, returned as stored and null until set.
 */
package cn.pritenia.Meiye.entity;

/**
 * Reference target used by TopicRefItems.
 */
public class TargetEntity extends BaseEntity {

    private String target_id;

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }
}
