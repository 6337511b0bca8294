/*
 * Returns the new user's id and URI as two plain strings stored by the setters; nothing here
 * checks that either is present.
 */
package cn.pritenia.Meiye.entity;

/**
 * The user that a registration created.
 */
public class RegisteResponse extends BaseEntity {

    private String uid;
    private String uri;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
