/*
 * Holds one salon promotion entry: identifier, target URL, thumbnail, title, publish and change
 * times, an int weight and a nested City. Getters and setters pass values through unchanged, so
 * nothing here checks URLs, time order or weight range.
 */
package cn.pritenia.Meiye.entity;

public class Salon extends BaseEntity {
    private String salonpromotion_id;
    private String target_url;
    private String thumb_img;
    private String title;
    /**
     * publish_date and change_date read 0 until set; no check keeps change_date at or after
     * publish_date.
     */
    private long publish_date;
    /**
     * Defaults to 0, and any int including negatives is accepted.
     */
    private int weight;
    private long change_date;
    /**
     * Stays null until setCity runs; the City object is stored by reference.
     */
    private City city;

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(long publish_date) {
        this.publish_date = publish_date;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getSalonpromotion_id() {
        return salonpromotion_id;
    }

    public void setSalonpromotion_id(String salonpromotion_id) {
        this.salonpromotion_id = salonpromotion_id;
    }

    public long getChange_date() {
        return change_date;
    }

    public void setChange_date(long change_date) {
        this.change_date = change_date;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
