/*
 * Writes bitmaps as JPEG files into folders under a per-package image path on external storage,
 * and lists the saved designs back. Both save methods go through save, which checks that storage
 * is mounted, creates the folder and builds a timestamped name, then hands the file to saveJpeg.
 * getDesignFiles reads the same design folder that saveDesignedMaterial writes to, so the two must
 * keep using the same folder name.
 */
package cn.pritenia.Meiye.model;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.pritenia.Meiye.presenter.AgentApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves the try-on results on external storage (&lt;package&gt;/image/design for the designs,
 * &lt;package&gt;/image/material for the untouched photos) and lists the saved designs.
 */
public class DesignImageGenerator {

    /**
     * Returns null when storage is not mounted or the write fails, so callers must check the
     * result.
     */
    public File saveDesignedMaterial(Bitmap composed, Date time) {
        return save(composed, "design", "DESIGN_", time);
    }

    public File saveNotProcessedMaterial(Bitmap base, Date time) {
        return save(base, "material", "MATERIAL_", time);
    }

    /**
     * @return the saved designs, newest first; empty when there are none or no storage
     */
    public List<File> getDesignFiles() {
        // listFiles returns null when the folder does not exist or cannot be read; that case
        // becomes an empty list rather than null.
        File[] files = folder("design").listFiles();
        if (files == null) {
            return new ArrayList<File>();
        }
        List<File> designs = new ArrayList<File>(Arrays.asList(files));
        // Reverse path order puts the newest first because names are a fixed prefix plus a
        // zero-padded yyyyMMdd_HHmmss stamp, so a name ending in _120000 sorts ahead of one ending
        // in _115959.
        Collections.sort(designs, Collections.reverseOrder());
        return designs;
    }

    private File save(Bitmap bitmap, String folderName, String prefix, Date time) {
        // Nothing is written without mounted external storage; null tells the caller no file
        // exists.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = folder(folderName);
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream in
        // saveJpeg throws, and that path returns null.
        folder.mkdirs();
        // Locale.US keeps the stamp in ASCII digits on any device; two saves within the same
        // second get the same name, so the later write replaces the earlier file.
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(time) + ".jpg";
        return saveJpeg(bitmap, new File(folder, name));
    }

    private File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(),
                AgentApplication.getInstance().getPackageName() + File.separator + "image" + File.separator + name);
    }

    /**
     * @return the file, or null when it couldn't be written
     */
    public static File saveJpeg(Bitmap bitmap, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 on the 0 to 100 scale; the file is returned whatever compress
                // reports.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Runs even when compress throws, so the stream is released before the exception
                // leaves this method.
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
