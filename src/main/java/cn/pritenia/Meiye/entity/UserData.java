/*
 * Carries per-user editor settings: five ckeditor text values and an integer overlay value, each
 * behind a plain getter and setter, with no checks on any input.
 */
package cn.pritenia.Meiye.entity;

public class UserData extends BaseEntity {

    private String ckeditor_default;//ckeditor
    /**
     * All ckeditor settings are kept as raw strings, so values such as a width or a toggle are
     * neither parsed nor validated here, and unset ones read as null.
     */
    private String ckeditor_show_toggle;
    private String ckeditor_width;
    private String ckeditor_lang;
    private String ckeditor_auto_lang;
    /**
     * Primitive int, so it reads 0 until setOverlay is called.
     */
    private int overlay;

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public String getCkeditor_default() {
        return ckeditor_default;
    }

    public void setCkeditor_default(String ckeditor_default) {
        this.ckeditor_default = ckeditor_default;
    }

    public String getCkeditor_show_toggle() {
        return ckeditor_show_toggle;
    }

    public void setCkeditor_show_toggle(String ckeditor_show_toggle) {
        this.ckeditor_show_toggle = ckeditor_show_toggle;
    }

    public String getCkeditor_width() {
        return ckeditor_width;
    }

    public void setCkeditor_width(String ckeditor_width) {
        this.ckeditor_width = ckeditor_width;
    }

    public String getCkeditor_lang() {
        return ckeditor_lang;
    }

    public void setCkeditor_lang(String ckeditor_lang) {
        this.ckeditor_lang = ckeditor_lang;
    }

    public String getCkeditor_auto_lang() {
        return ckeditor_auto_lang;
    }

    public void setCkeditor_auto_lang(String ckeditor_auto_lang) {
        this.ckeditor_auto_lang = ckeditor_auto_lang;
    }
}
