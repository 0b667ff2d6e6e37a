/*
 * Checks, under Robolectric so an application Context exists, that FilterFactory.createFilter
 * gives every FilterCategory the expected GPUImage filter class, with the second image already set
 * on two-input filters, and that FilterIntensity.adjust turns a 0..100 value into each filter's
 * own parameter; values are read back from the filters' fields through the reflective field
 * helper.
 */
package torlevio.gallery.oppogallery.igallery.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import torlevio.gallery.oppogallery.igallery.util.FilterFactory.FilterCategory;
import torlevio.gallery.oppogallery.igallery.util.FilterFactory.FilterIntensity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The rules under the filter list: the filter each category builds and how intensity maps onto it. */
@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    /** Each of the 28 categories builds its GPUImage filter; the two-input ones come with their second image. */
    @Test
    public void everyCategoryBuildsItsFilter() throws Exception {
        Map<String, String> named = new HashMap<>();
        // Each pair maps an enum name to the text between "GPUImage" and "Filter" in the expected
        // class name; with 15 entries here and 28 categories asserted, the other 13 must all start
        // with I_ for the test to pass, since a name missing from the map yields
        // "GPUImagenullFilter".
        for (String pair : new String[]{"SATURATION=Saturation", "SHARPEN=Sharpen", "HAZE=Haze", "VIGNETTE=Vignette",
                "RGB=RGB", "MONOCHROME=Monochrome", "EXPOSURE=Exposure", "GAMMA=Gamma", "EMBOSS=Emboss",
                "LEVELS_FILTER_MIN=Levels", "BLEND_COLOR_DODGE=ColorDodgeBlend", "BLEND_DISSOLVE=DissolveBlend",
                "BLEND_DIVIDE=DivideBlend", "BLEND_EXCLUSION=ExclusionBlend", "LOOKUP_AMATORKA=Lookup"}) {
            named.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // Pins the count, so a new category fails here until the map or the I_ rule covers it.
        assertEquals(28, FilterCategory.values().length);
        for (FilterCategory category : FilterCategory.values()) {
            String name = category.name().startsWith("I_") ? "OverlayBlend" : named.get(category.name());
            GPUImageFilter filter = FilterFactory.createFilter(RuntimeEnvironment.getApplication(), category);
            assertEquals(category.name(), "GPUImage" + name + "Filter", filter.getClass().getSimpleName());
            if (filter instanceof GPUImageTwoInputFilter) {
                // A non-null value shows the factory has already given the filter its second
                // image.
                assertNotNull(category.name(), field(filter, GPUImageTwoInputFilter.class, "mBitmap"));
            }
        }
    }

    /** FilterIntensity maps 0..100 onto each filter's own range. */
    @Test
    public void intensityMapsOntoTheFiltersRange() throws Exception {
        GPUImageSaturationFilter saturation = new GPUImageSaturationFilter();
        // Each check pins a single point of the mapping, not its formula: 100 gives saturation
        // 2.0, 25 gives exposure -5.0 and 30 gives a mix of 0.3.
        new FilterIntensity(saturation).adjust(100);
        assertEquals(2.0f, (float) field(saturation, GPUImageSaturationFilter.class, "mSaturation"), 1e-6f);
        GPUImageExposureFilter exposure = new GPUImageExposureFilter();
        new FilterIntensity(exposure).adjust(25);
        assertEquals(-5.0f, (float) field(exposure, GPUImageExposureFilter.class, "mExposure"), 1e-6f);
        GPUImageDissolveBlendFilter dissolve = new GPUImageDissolveBlendFilter();
        new FilterIntensity(dissolve).adjust(30);
        // mMix is read through GPUImageMixBlendFilter, the class that declares it, not through the
        // dissolve subclass.
        assertEquals(0.3f, (float) field(dissolve, GPUImageMixBlendFilter.class, "mMix"), 1e-6f);
    }

    private static Object field(Object target, Class<?> owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on owner itself, never inherited ones, which
        // is why callers name the declaring class.
        Field field = owner.getDeclaredField(name);
        // Lets get read the field even when it is not public.
        field.setAccessible(true);
        return field.get(target);
    }
}
