/*
 * Holds the five values of an issued token as plain bean properties with no checks. Each getter
 * returns the field as set and each setter overwrites it, so a missing value stays null, or 0 for
 * expires_in.
 */
package cn.pritenia.Meiye.entity;

/**
 * The token that /oauth2/token issues; expires_in is in seconds.
 */
public class AccessTokenEntity extends BaseEntity {

    private String access_token;
    /**
     * This is a primitive long, so an absent value reads as 0 rather than null. It stores no
     * receive time, so callers must pair it with their own clock to know when the token ends.
     */
    private long expires_in;
    private String refresh_token;
    private String scope;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
