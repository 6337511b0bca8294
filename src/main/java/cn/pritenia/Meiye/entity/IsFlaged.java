package cn.pritenia.Meiye.entity;

/**
 * Whether the user has bookmarked a product.
 */
public class IsFlaged extends BaseEntity {

    /**
     * A primitive, so an unset value reads as false, meaning not bookmarked.
     */
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
