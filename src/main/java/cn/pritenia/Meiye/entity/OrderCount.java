package cn.pritenia.Meiye.entity;

/**
 * How many of the user's orders have one status.
 */
public class OrderCount extends BaseEntity {

    private String status;
    /**
     * An int, so a status whose count was never set counts as 0, not unknown.
     */
    private int count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
