package cn.pritenia.Meiye.model;

import static org.junit.Assert.assertEquals;

import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.Brand;
import cn.pritenia.Meiye.entity.Glasses;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlassesModelTest extends StandInTest {

    @Test
    public void brandsThenTheGlassesOfOneBrandPageByPage() throws Exception {
        GlassesModel model = new GlassesModel();
        Recorder brands = new Recorder();
        model.getBrandList(brands, 0, 10);
        List<Brand> brandList = (List<Brand>) brands.result();
        assertEquals("Lumen", brandList.get(0).getBrand_title());
        assertEquals(3, brandList.size());

        Recorder first = new Recorder();
        model.getGlassesByBrand(brandList.get(0).getBrand_id(), first, 0, 2);
        Recorder second = new Recorder();
        // Both page requests are sent before either result is awaited; each Recorder keeps its own
        // events.
        model.getGlassesByBrand(brandList.get(0).getBrand_id(), second, 2, 2);
        // Offset 0 with count 2 gives ids 1 and 4; offset 2 gives only 7, so the last page is
        // short.
        assertEquals("[1, 4]", ids((List<Glasses>) first.result()));
        assertEquals("[7]", ids((List<Glasses>) second.result()));
    }

    private static String ids(List<Glasses> glasses) {
        StringBuilder ids = new StringBuilder();
        for (Glasses pair : glasses) {
            // Joins the ids with a comma between them and none before the first.
            ids.append(ids.length() == 0 ? "" : ", ").append(pair.getGlasses_id());
        }
        return "[" + ids + "]";
    }
}
