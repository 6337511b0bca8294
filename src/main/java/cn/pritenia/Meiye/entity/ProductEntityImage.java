/*
 * Describes one product picture by file id, URI and file name, with its size nested in
 * ImageDimensions. The size is reached through getImage_dimensions(), which returns null when no
 * size was set.
 */
package cn.pritenia.Meiye.entity;

/**
 * A picture of a product with its size.
 */
public class ProductEntityImage extends BaseEntity {

    private String fid;
    private String uri;
    private String filename;
    private ImageDimensions image_dimensions;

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

    public ImageDimensions getImage_dimensions() {
        return image_dimensions;
    }

    public void setImage_dimensions(ImageDimensions image_dimensions) {
        this.image_dimensions = image_dimensions;
    }

    /**
     * This is a static nested class, so it can be created without an outer instance. width and
     * height are int and default to 0 when absent, so a 0 means no size was given.
     */
    public static class ImageDimensions extends BaseEntity {

        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
