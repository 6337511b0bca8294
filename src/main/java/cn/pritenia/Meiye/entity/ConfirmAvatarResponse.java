package cn.pritenia.Meiye.entity;

/**
 * The answer to setting the uploaded picture as the avatar.
 */
public class ConfirmAvatarResponse extends BaseEntity {

    /**
     * The user id is the only field, so the new picture is not part of this answer.
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
