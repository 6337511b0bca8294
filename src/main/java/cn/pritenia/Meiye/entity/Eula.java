/*
 * Holds two plain string properties, title and body, with no behaviour; the setters store values
 * unchanged.
 */
package cn.pritenia.Meiye.entity;

/**
 * The user agreement; body is HTML.
 */
public class Eula extends BaseEntity {

    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
