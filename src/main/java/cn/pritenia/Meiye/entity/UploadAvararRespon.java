/*
 * Holds the fid and uri of the stored file as two plain strings with no checks; Picture carries
 * the same two properties among others.
 */
package cn.pritenia.Meiye.entity;

/**
 * The file that an avatar upload stored.
 */
public class UploadAvararRespon extends BaseEntity {

    private String fid;
    private String uri;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
