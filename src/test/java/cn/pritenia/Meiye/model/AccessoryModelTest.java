/*
 * Checks that AccessoryModel.parseAccessory reads an entry whose thumbnail_images is JSON null,
 * leaving the thumbnails null while still reading the title.
 */
package cn.pritenia.Meiye.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import cn.pritenia.Meiye.entity.Accessory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessoryModelTest {

    @Test
    public void anEntryWithNoThumbnailsIsStillRead() {
        Accessory accessory = AccessoryModel.parseAccessory(JSON.parseObject("{\"thumbnail_images\":null,\"product_title\":\"项链 1\"}"));
        assertNull(accessory.getThumbnail_images());
        assertEquals("项链 1", accessory.getProduct_title());
    }
}
