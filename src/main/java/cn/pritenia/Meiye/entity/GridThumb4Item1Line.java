/*
 * Groups up to four items of any type T as one row of four slots, filled in order thumb1 to thumb4
 * by the four-argument constructor.
 */
package cn.pritenia.Meiye.entity;

public class GridThumb4Item1Line<T> extends BaseEntity {
    private T thumb1;
    private T thumb2;
    private T thumb3;
    private T thumb4;

    /**
     * Leaves all four slots null; callers fill them through the setters, and any slot may stay
     * null since nothing here checks.
     */
    public GridThumb4Item1Line() {}

    public GridThumb4Item1Line(T thumb1, T thumb2, T thumb3, T thumb4) {
        this.thumb1 = thumb1;
        this.thumb2 = thumb2;
        this.thumb3 = thumb3;
        this.thumb4 = thumb4;
    }

    public T getThumb1() {
        return thumb1;
    }

    public void setThumb1(T thumb1) {
        this.thumb1 = thumb1;
    }

    public T getThumb2() {
        return thumb2;
    }

    public void setThumb2(T thumb2) {
        this.thumb2 = thumb2;
    }

    public T getThumb3() {
        return thumb3;
    }

    public void setThumb3(T thumb3) {
        this.thumb3 = thumb3;
    }

    public T getThumb4() {
        return thumb4;
    }

    public void setThumb4(T thumb4) {
        this.thumb4 = thumb4;
    }
}
