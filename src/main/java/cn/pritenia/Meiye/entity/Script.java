package cn.pritenia.Meiye.entity;

/**
 * Holds one script: id, title, body text, created and changed times, an int weight and one
 * ScriptTagId. Every accessor reads or writes its field unchanged, so the body is stored exactly
 * as given, with no trimming or length limit.
 */
public class Script extends BaseEntity {
    private String script_id;
    /**
     * Both timestamps default to 0 and are not checked against each other.
     */
    private long script_created;
    private long script_changed;
    private String script_title;
    /**
     * Int weight, 0 when never set; negative values are kept as given.
     */
    private int script_weight;
    private String script_body;

    /**
     * A single ScriptTagId object, not a list, and null until setScript_tag_id is called.
     */
    private ScriptTagId script_tag_id;

    public String getScript_title() {
        return script_title;
    }

    public void setScript_title(String script_title) {
        this.script_title = script_title;
    }

    public String getScript_id() {
        return script_id;
    }

    public void setScript_id(String script_id) {
        this.script_id = script_id;
    }

    public long getScript_created() {
        return script_created;
    }

    public void setScript_created(long script_created) {
        this.script_created = script_created;
    }

    public long getScript_changed() {
        return script_changed;
    }

    public void setScript_changed(long script_changed) {
        this.script_changed = script_changed;
    }

    public int getScript_weight() {
        return script_weight;
    }

    public void setScript_weight(int script_weight) {
        this.script_weight = script_weight;
    }

    public String getScript_body() {
        return script_body;
    }

    public void setScript_body(String script_body) {
        this.script_body = script_body;
    }

    public ScriptTagId getScript_tag_id() {
        return script_tag_id;
    }

    public void setScript_tag_id(ScriptTagId script_tag_id) {
        this.script_tag_id = script_tag_id;
    }
}
