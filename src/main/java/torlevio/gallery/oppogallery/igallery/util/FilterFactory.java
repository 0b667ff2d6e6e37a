package torlevio.gallery.oppogallery.igallery.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.gallery.oppogallery.igallery.R;

import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filter for each entry of GalleryUtils.getFilterItems. Building a filter does
 * not touch OpenGL: shaders are compiled when the GPUImageView first draws it, and every setter
 * below only stores its value or queues it for that draw.
 */
public class FilterFactory {

    public enum FilterCategory {
        LOOKUP_AMATORKA,
        BLEND_COLOR_DODGE,
        I_1977,
        I_AMARO,
        I_BRANNAN,
        I_EARLYBIRD,
        I_HEFE,
        I_HUDSON,
        SATURATION,
        SHARPEN,
        BLEND_DISSOLVE,
        HAZE,
        LEVELS_FILTER_MIN,
        VIGNETTE,
        RGB,
        MONOCHROME,
        EXPOSURE,
        BLEND_DIVIDE,
        GAMMA,
        EMBOSS,
        BLEND_EXCLUSION,
        I_LORDKELVIN,
        I_NASHVILLE,
        I_INKWELL,
        I_SUTRO,
        I_VALENCIA,
        I_WALDEN,
        I_XPROII
    }

    private FilterFactory() {
    }

    /**
     * The blend filters take as second image the drawable GalleryUtils.getFilterItems pairs with
     * the same category. The I_ looks have no GPUImage class; each is an overlay blend with the
     * drawable they all share.
     */
    public static GPUImageFilter createFilter(Context context, FilterCategory category) {
        switch (category) {
            case SATURATION:
                return new GPUImageSaturationFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case RGB:
                return new GPUImageRGBFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case GAMMA:
                return new GPUImageGammaFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // Black point, mid (gamma) and white point of the input.
                levels.setMin(0.0f, 1.0f, 1.0f);
                return levels;
            case BLEND_COLOR_DODGE:
                return withImage(context, new GPUImageColorDodgeBlendFilter(),
                        R.drawable.com_rcplatform_opengl_filter_shadow_new_92);
            case BLEND_DISSOLVE:
                return withImage(context, new GPUImageDissolveBlendFilter(),
                        R.drawable.com_rcplatform_opengl_filter_shadow_new_93);
            case BLEND_DIVIDE:
                return withImage(context, new GPUImageDivideBlendFilter(),
                        R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai);
            case BLEND_EXCLUSION:
                return withImage(context, new GPUImageExclusionBlendFilter(),
                        R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
            case LOOKUP_AMATORKA:
                return withImage(context, new GPUImageLookupFilter(), R.drawable.lookup_amatorka);
            default:
                // Every I_ category.
                return withImage(context, new GPUImageOverlayBlendFilter(),
                        R.drawable.com_rcplatform_opengl_filter_mengceng_8_2);
        }
    }

    private static GPUImageFilter withImage(Context context, GPUImageTwoInputFilter filter, int drawableId) {
        filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId));
        return filter;
    }

    /**
     * Maps a 0-100 value onto the wrapped filter's own parameter range. Filters without such a
     * parameter (color dodge, divide, exclusion, lookup, overlay) ignore it.
     */
    public static class FilterIntensity {

        private GPUImageFilter filter;

        public FilterIntensity(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percent) {
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percent, 0.0f, 3.0f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0.0f, 4.0f));
            } else if (filter instanceof GPUImageHazeFilter) {
                ((GPUImageHazeFilter) filter).setDistance(range(percent, -0.3f, 0.3f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageRGBFilter) {
                ((GPUImageRGBFilter) filter).setRed(range(percent, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageMonochromeFilter) {
                ((GPUImageMonochromeFilter) filter).setIntensity(range(percent, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageLevelsFilter) {
                ((GPUImageLevelsFilter) filter).setMin(range(percent, 0.0f, 1.0f), 1.0f, 1.0f);
            } else if (filter instanceof GPUImageMixBlendFilter) {
                // The dissolve blend.
                ((GPUImageMixBlendFilter) filter).setMix(range(percent, 0.0f, 1.0f));
            }
        }

        private static float range(int percent, float start, float end) {
            return (end - start) * percent / 100.0f + start;
        }
    }
}
