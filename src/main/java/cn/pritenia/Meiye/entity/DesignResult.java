/*
 * Wraps one local File reference; neither accessor reads, creates or checks that file on disk.
 */
package cn.pritenia.Meiye.entity;

import java.io.File;

/**
 * 造型结果
 */
public class DesignResult extends BaseEntity {
    private File localImageFile;

    public File getLocalImageFile() {
        return localImageFile;
    }

    public void setLocalImageFile(File localImageFile) {
        this.localImageFile = localImageFile;
    }
}
