package cn.pritenia.Meiye.entity;

/**
 * The answer to flagging or unflagging a bookmark.
 */
public class BookmarkResponse extends BaseEntity {

    /**
     * A primitive, so an unset value reads as false, the same as a failure.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
