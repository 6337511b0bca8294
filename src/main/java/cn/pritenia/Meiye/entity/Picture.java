/*
 * Describes one stored file by its id, URI, file name and URL, all kept as strings. User nests it
 * as its picture property, and no member here converts between uri and url.
 */
package cn.pritenia.Meiye.entity;

/**
 * A user's picture.
 */
public class Picture extends BaseEntity {

    private String fid;
    private String uri;
    private String filename;
    private String url;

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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
