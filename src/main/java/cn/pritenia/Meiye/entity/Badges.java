package cn.pritenia.Meiye.entity;

/**
 * A badge that a user holds.
 */
public class Badges extends BaseEntity {

    /**
     * Held as the values of User.badges, which maps a String key to each badge.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
