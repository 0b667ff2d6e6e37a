/*
 * Builds fixed, ordered lists of resource ids for color swatches, icons, filters, shapes and
 * sticker sets, and wraps a few platform calls: listing asset files, showing toasts, toggling the
 * soft keyboard, starting share and email intents, and scanning one pictures folder for saved JPEG
 * files. Every method is static and reads or writes no shared state, so calls need no set order.
 * Each list method builds a new ArrayList on every call, so a caller may change the list it gets
 * without affecting later calls. Entries keep the order in which they are added, so inserting or
 * removing one shifts every later index a caller may rely on.
 */
package torlevio.gallery.oppogallery.igallery.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gallery.oppogallery.igallery.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import torlevio.gallery.oppogallery.igallery.model.Folder;
import torlevio.gallery.oppogallery.igallery.model.ImageItem;
import torlevio.gallery.oppogallery.igallery.model.Label;
import torlevio.gallery.oppogallery.igallery.model.Size;

/**
 * Has no fields, so it holds no state between calls.
 */
public class GalleryUtils {
    /**
     * Returns one Label per entry name found directly in the given assets folder, in the order the
     * asset manager reports them, or null when listing throws IOException; callers must handle
     * both null and an empty list. Names are not filtered by extension, so any file placed in that
     * folder becomes a Label.
     */
    public static List<Label> listFonts(Context context, String assetFolder) {
        List<Label> list = new ArrayList<>();
        try {
            // The array holds entry names relative to assetFolder, not full paths, so opening an
            // entry later needs assetFolder, a slash and the name joined together.
            String[] fileNames = context.getAssets().list(assetFolder);
            // The length check only skips the loop; an empty folder still returns an empty list,
            // not null.
            if (fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    // With names "a.ttf" and "b.otf" the list holds two Labels in that order, and
                    // each name is also logged under the listFont tag.
                    list.add(new Label("" + fileNames[i]));
                    Log.d("listFont", " " + fileNames[i]);
                }
            }
        } catch (IOException e) {

            // Only the list() call can throw here, so on failure no Label has been added and the
            // caller gets null rather than a partial list.
            return null;
        }

        return list;
    }


    /**
     * Opens a mail composer addressed to the fixed feedback address with a preset subject; if no
     * installed app handles mailto, startActivity throws ActivityNotFoundException and nothing
     * here catches it.
     */
    public static void sendFeedback(Context context) {


        Intent i = new Intent(Intent.ACTION_SENDTO);
        // Intent.setData clears any type set before it, and setType clears any data, so with this
        // order the intent ends up carrying only the mailto URI; that URI is what lets
        // ACTION_SENDTO resolve to mail apps, and swapping the two calls would drop it.
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_EMAIL, "feedback@studio.example");
        i.putExtra(Intent.EXTRA_SUBJECT, "My feedback about your Font Studio app!");
        i.setData(Uri.parse("mailto:feedback@studio.example"));
        context.startActivity(i);
    }

    /**
     * Concatenating with an empty string turns a null message into the text "null" instead of
     * passing null to makeText.
     */
    public static void showToast(String message, Context context) {
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 31 swatches: white and black, then the same 18 colors that open getHighlightColors
     * in the same order, then 11 more. Each Size holds a color resource id, not a resolved color
     * value, so the id must be looked up through the context's resources before it can be drawn.
     */
    public static List<Size> getPaletteColors() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.color.white));
        list.add(new Size(R.color.black));
        list.add(new Size(R.color.colorf3705c));
        list.add(new Size(R.color.colorf4ee64));
        list.add(new Size(R.color.colorff2121));
        list.add(new Size(R.color.color2b5ca9));
        list.add(new Size(R.color.colorf073ab));
        list.add(new Size(R.color.colorfdb934));
        list.add(new Size(R.color.color75a454));
        list.add(new Size(R.color.color6f589c));
        list.add(new Size(R.color.color90d7eb));
        list.add(new Size(R.color.coloree5c71));
        list.add(new Size(R.color.colorf48221));
        list.add(new Size(R.color.color9c95c9));
        list.add(new Size(R.color.colorffc20f));
        list.add(new Size(R.color.colorbfd743));
        list.add(new Size(R.color.color65c295));
        list.add(new Size(R.color.colorf8aaa6));
        list.add(new Size(R.color.colorfff1f1));
        list.add(new Size(R.color.colorf6e5c2));
        list.add(new Size(R.color.colorf7f4c2));
        list.add(new Size(R.color.colordbc4f6));
        list.add(new Size(R.color.coloreec3f6));
        list.add(new Size(R.color.colorf589b5));
        list.add(new Size(R.color.colore46a7c));
        list.add(new Size(R.color.color4b4a4a));
        list.add(new Size(R.color.color777777));
        list.add(new Size(R.color.coloracacac));
        list.add(new Size(R.color.color6d3938));
        list.add(new Size(R.color.color53402d));
        list.add(new Size(R.color.color6e5844));
        return list;
    }

    /**
     * Returns 36 entries: the 18-color run below is added twice in the same order, so for i from 0
     * to 17, index i and index i + 18 hold the same color resource id.
     */
    public static List<Size> getHighlightColors() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.color.colorf3705c));
        list.add(new Size(R.color.colorf4ee64));
        list.add(new Size(R.color.colorff2121));
        list.add(new Size(R.color.color2b5ca9));
        list.add(new Size(R.color.colorf073ab));
        list.add(new Size(R.color.colorfdb934));
        list.add(new Size(R.color.color75a454));
        list.add(new Size(R.color.color6f589c));
        list.add(new Size(R.color.color90d7eb));
        list.add(new Size(R.color.coloree5c71));
        list.add(new Size(R.color.colorf48221));
        list.add(new Size(R.color.color9c95c9));
        list.add(new Size(R.color.colorffc20f));
        list.add(new Size(R.color.colorbfd743));
        list.add(new Size(R.color.color65c295));
        list.add(new Size(R.color.colorf8aaa6));
        list.add(new Size(R.color.colorfff1f1));
        list.add(new Size(R.color.colorf6e5c2));

        list.add(new Size(R.color.colorf3705c));
        list.add(new Size(R.color.colorf4ee64));
        list.add(new Size(R.color.colorff2121));
        list.add(new Size(R.color.color2b5ca9));
        list.add(new Size(R.color.colorf073ab));
        list.add(new Size(R.color.colorfdb934));
        list.add(new Size(R.color.color75a454));
        list.add(new Size(R.color.color6f589c));
        list.add(new Size(R.color.color90d7eb));
        list.add(new Size(R.color.coloree5c71));
        list.add(new Size(R.color.colorf48221));
        list.add(new Size(R.color.color9c95c9));
        list.add(new Size(R.color.colorffc20f));
        list.add(new Size(R.color.colorbfd743));
        list.add(new Size(R.color.color65c295));
        list.add(new Size(R.color.colorf8aaa6));
        list.add(new Size(R.color.colorfff1f1));
        list.add(new Size(R.color.colorf6e5c2));
        return list;
    }

    /**
     * Four entries; index 1 and index 3 hold the same drawable id, so a caller that needs to tell
     * entries apart must go by position, not by id.
     */
    public static List<Size> getIconItems() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.icon_close));
        list.add(new Size(R.drawable.icon_done));
        list.add(new Size(R.drawable.icon_back));
        list.add(new Size(R.drawable.icon_done));
        return list;
    }

    /**
     * Each Folder takes a preview drawable, a label, a filter category and an intensity. That
     * int is 0, a drawable id or a small number, depending on the entry. Every entry uses the same
     * preview drawable. Labels are display text and do not always match the category name, so look
     * entries up by position or category, not by label.
     */
    public static List<Folder> getFilterItems() {
        // Holds 30 entries. Within this list the fourth argument is a drawable id exactly when the
        // category begins with BLEND_ or I_, a number from 2 to 86 for the other adjustment
        // categories, and 0 only for LOOKUP_AMATORKA; a new entry should follow the same pairing
        // for its category.
        List<Folder> list = new ArrayList<>();
        // Index 0; because every entry shares the same preview drawable, the preview id alone
        // cannot tell entries apart.
        list.add(new Folder(R.drawable.filter_hudson, "Fasion", FilterFactory.FilterCategory.LOOKUP_AMATORKA, 0));
        list.add(new Folder(R.drawable.filter_hudson, "Start", FilterFactory.FilterCategory.BLEND_COLOR_DODGE, R.drawable.com_rcplatform_opengl_filter_shadow_new_92));
        list.add(new Folder(R.drawable.filter_hudson, "1977", FilterFactory.FilterCategory.I_1977, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Amaro", FilterFactory.FilterCategory.I_AMARO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Brannan", FilterFactory.FilterCategory.I_BRANNAN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Earlybird", FilterFactory.FilterCategory.I_EARLYBIRD, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Hefe", FilterFactory.FilterCategory.I_HEFE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "ToneCurve", FilterFactory.FilterCategory.I_HUDSON, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        // Sunset at index 8 is the first entry whose fourth argument is a plain number, here 86,
        // rather than a drawable id.
        list.add(new Folder(R.drawable.filter_hudson, "Sunset", FilterFactory.FilterCategory.SATURATION, 86));
        list.add(new Folder(R.drawable.filter_hudson, "Fresh", FilterFactory.FilterCategory.SHARPEN, 49));
        list.add(new Folder(R.drawable.filter_hudson, "Crystal", FilterFactory.FilterCategory.BLEND_DISSOLVE, R.drawable.com_rcplatform_opengl_filter_shadow_new_93));
        list.add(new Folder(R.drawable.filter_hudson, "Classic", FilterFactory.FilterCategory.HAZE, 75));
        list.add(new Folder(R.drawable.filter_hudson, "Colors", FilterFactory.FilterCategory.LEVELS_FILTER_MIN, 56));
        list.add(new Folder(R.drawable.filter_hudson, "Film", FilterFactory.FilterCategory.VIGNETTE, 14));
        list.add(new Folder(R.drawable.filter_hudson, "Hope", FilterFactory.FilterCategory.RGB, 80));
        list.add(new Folder(R.drawable.filter_hudson, "Tomorow", FilterFactory.FilterCategory.MONOCHROME, 42));
        list.add(new Folder(R.drawable.filter_hudson, "Dark", FilterFactory.FilterCategory.EXPOSURE, 46));
        list.add(new Folder(R.drawable.filter_hudson, "Light 3", FilterFactory.FilterCategory.BLEND_DIVIDE, R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai));
        list.add(new Folder(R.drawable.filter_hudson, "Warm", FilterFactory.FilterCategory.GAMMA, 79));
        list.add(new Folder(R.drawable.filter_hudson, "Sweet", FilterFactory.FilterCategory.EMBOSS, 2));
        list.add(new Folder(R.drawable.filter_hudson, "Cute", FilterFactory.FilterCategory.BLEND_EXCLUSION, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        // Shares I_LORDKELVIN with LordKelvin at index 24, so a search by category returns this
        // entry at index 21 first.
        list.add(new Folder(R.drawable.filter_hudson, "Walden", FilterFactory.FilterCategory.I_LORDKELVIN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        // Shares I_NASHVILLE with Nashville at index 25, so a search by category returns this
        // entry at index 22 first.
        list.add(new Folder(R.drawable.filter_hudson, "Xproll", FilterFactory.FilterCategory.I_NASHVILLE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Hudson", FilterFactory.FilterCategory.I_INKWELL, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "LordKelvin", FilterFactory.FilterCategory.I_LORDKELVIN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Nashville", FilterFactory.FilterCategory.I_NASHVILLE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Sutro", FilterFactory.FilterCategory.I_SUTRO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Valencia", FilterFactory.FilterCategory.I_VALENCIA, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Inkwell", FilterFactory.FilterCategory.I_WALDEN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        list.add(new Folder(R.drawable.filter_hudson, "Sepia", FilterFactory.FilterCategory.I_XPROII, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        return list;
    }

    /**
     * Returns 31 entries, each a Size built from two drawable ids: the _thum id first, then the
     * matching shape id. The first entry passes shape_done for both, so it is the only one whose
     * two ids are equal.
     */
    public static List<Size> getShapeItems() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.shape_done, R.drawable.shape_done));
        list.add(new Size(R.drawable.shape01_thum, R.drawable.shape_01));
        list.add(new Size(R.drawable.shape02_thum, R.drawable.shape_02));
        list.add(new Size(R.drawable.shape03_thum, R.drawable.shape_03));
        list.add(new Size(R.drawable.shape04_thum, R.drawable.shape_04));
        list.add(new Size(R.drawable.shape06_thum, R.drawable.shape_06));
        list.add(new Size(R.drawable.shape07_thum, R.drawable.shape_07));
        list.add(new Size(R.drawable.shape08_thum, R.drawable.shape_08));
        list.add(new Size(R.drawable.shape09_thum, R.drawable.shape_09));
        list.add(new Size(R.drawable.shape10_thum, R.drawable.shape_10));
        list.add(new Size(R.drawable.shape11_thum, R.drawable.shape_11));
        list.add(new Size(R.drawable.shape12_thum, R.drawable.shape_12));
        list.add(new Size(R.drawable.shape14_thum, R.drawable.shape_14));
        list.add(new Size(R.drawable.shape15_thum, R.drawable.shape_15));
        list.add(new Size(R.drawable.shape16_thum, R.drawable.shape_16));
        list.add(new Size(R.drawable.shape17_thum, R.drawable.shape_17));
        list.add(new Size(R.drawable.shape18_thum, R.drawable.shape_18));
        list.add(new Size(R.drawable.shape19_thum, R.drawable.shape_19));


        list.add(new Size(R.drawable.shape20_thum, R.drawable.shape_20));
        list.add(new Size(R.drawable.shape21_thum, R.drawable.shape_21));
        list.add(new Size(R.drawable.shape22_thum, R.drawable.shape_22));
        list.add(new Size(R.drawable.shape28_thum, R.drawable.shape_28));
        list.add(new Size(R.drawable.shape30_thum, R.drawable.shape_30));
        list.add(new Size(R.drawable.shape31_thum, R.drawable.shape_31));
        list.add(new Size(R.drawable.shape32_thum, R.drawable.shape32));
        list.add(new Size(R.drawable.shape34_thum, R.drawable.shape_34));
        list.add(new Size(R.drawable.shape35_thum, R.drawable.shape_35));
        list.add(new Size(R.drawable.shape36_thum, R.drawable.shape_36));
        list.add(new Size(R.drawable.shape37_thum, R.drawable.shape_37));
        list.add(new Size(R.drawable.shape39_thum, R.drawable.shape_39));
        return list;
    }

    /**
     * Six entries; the last comes from the love_bird drawables rather than the sticker_type ones.
     */
    public static List<Size> getBasicStickers() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.sticker_type_01));
        list.add(new Size(R.drawable.sticker_type_02));
        list.add(new Size(R.drawable.sticker_type_03));
        list.add(new Size(R.drawable.sticker_type_04));
        list.add(new Size(R.drawable.sticker_type_05));
        list.add(new Size(R.drawable.love_bird_01));
        return list;
    }

    /**
     * Returns 22 entries in ascending number with gaps, so an index does not equal the number in
     * the drawable name; index 5, for example, is sticker_type08, because 06 and 07 are not added.
     */
    public static List<Size> getNumberedStickers() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.sticker_type01));
        list.add(new Size(R.drawable.sticker_type02));
        list.add(new Size(R.drawable.sticker_type03));
        list.add(new Size(R.drawable.sticker_type04));
        list.add(new Size(R.drawable.sticker_type05));

        list.add(new Size(R.drawable.sticker_type08));
        list.add(new Size(R.drawable.sticker_type09));
        list.add(new Size(R.drawable.sticker_type11));
        list.add(new Size(R.drawable.sticker_type12));
        list.add(new Size(R.drawable.sticker_type13));
        list.add(new Size(R.drawable.sticker_type14));
        list.add(new Size(R.drawable.sticker_type15));

        list.add(new Size(R.drawable.sticker_type18));
        list.add(new Size(R.drawable.sticker_type19));
        list.add(new Size(R.drawable.sticker_type20));
        list.add(new Size(R.drawable.sticker_type21));
        list.add(new Size(R.drawable.sticker_type22));
        list.add(new Size(R.drawable.sticker_type23));
        list.add(new Size(R.drawable.sticker_type24));
        list.add(new Size(R.drawable.sticker_type25));
        list.add(new Size(R.drawable.sticker_type30));
        list.add(new Size(R.drawable.sticker_type32));
        return list;
    }

    /**
     * Returns 19 entries; 0206, 0207 and 0210 are added last, after 0220, so the order is not the
     * numeric order of the drawable names.
     */
    public static List<Size> getStickerSeries02() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.sticker_type0201));
        list.add(new Size(R.drawable.sticker_type0202));
        list.add(new Size(R.drawable.sticker_type0203));
        list.add(new Size(R.drawable.sticker_type0204));
        list.add(new Size(R.drawable.sticker_type0205));
        list.add(new Size(R.drawable.sticker_type0208));
        list.add(new Size(R.drawable.sticker_type0209));
        list.add(new Size(R.drawable.sticker_type0211));
        list.add(new Size(R.drawable.sticker_type0212));
        list.add(new Size(R.drawable.sticker_type0213));
        list.add(new Size(R.drawable.sticker_type0214));


        list.add(new Size(R.drawable.sticker_type0215));
        list.add(new Size(R.drawable.sticker_type0216));
        list.add(new Size(R.drawable.sticker_type0218));
        list.add(new Size(R.drawable.sticker_type0219));
        list.add(new Size(R.drawable.sticker_type0220));
        list.add(new Size(R.drawable.sticker_type0206));
        list.add(new Size(R.drawable.sticker_type0207));
        list.add(new Size(R.drawable.sticker_type0210));
        return list;

    }

    /**
     * Returns 20 entries, counted as added, in the order shown.
     */
    public static List<Size> getStickerSeries03() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.sticker_type0301));
        list.add(new Size(R.drawable.sticker_type0303));
        list.add(new Size(R.drawable.sticker_type0304));
        list.add(new Size(R.drawable.sticker_type0305));
        list.add(new Size(R.drawable.sticker_type0306));
        list.add(new Size(R.drawable.sticker_type0307));
        list.add(new Size(R.drawable.sticker_type0308));
        list.add(new Size(R.drawable.sticker_type0309));
        list.add(new Size(R.drawable.sticker_type0310));
        list.add(new Size(R.drawable.sticker_type0311));

        list.add(new Size(R.drawable.sticker_type0313));
        list.add(new Size(R.drawable.sticker_type0313));
        list.add(new Size(R.drawable.sticker_type0314));
        list.add(new Size(R.drawable.sticker_type0315));
        list.add(new Size(R.drawable.sticker_type0317));
        list.add(new Size(R.drawable.sticker_type0318));
        list.add(new Size(R.drawable.sticker_type0319));
        list.add(new Size(R.drawable.sticker_type0320));
        list.add(new Size(R.drawable.sticker_type0321));
        list.add(new Size(R.drawable.sticker_type0322));

        return list;

    }

    /**
     * Returns 24 entries; 0409 is added before 0408, so positions 6 and 7 do not follow the
     * numbering.
     */
    public static List<Size> getStickerSeries04() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.sticker_type0401));
        list.add(new Size(R.drawable.sticker_type0402));
        list.add(new Size(R.drawable.sticker_type0403));
        list.add(new Size(R.drawable.sticker_type0404));
        list.add(new Size(R.drawable.sticker_type0405));
        list.add(new Size(R.drawable.sticker_type0406));
        list.add(new Size(R.drawable.sticker_type0409));
        list.add(new Size(R.drawable.sticker_type0408));

        list.add(new Size(R.drawable.sticker_type0410));
        list.add(new Size(R.drawable.sticker_type0411));
        list.add(new Size(R.drawable.sticker_type0412));
        list.add(new Size(R.drawable.sticker_type0413));


        list.add(new Size(R.drawable.sticker_type0414));
        list.add(new Size(R.drawable.sticker_type0415));
        list.add(new Size(R.drawable.sticker_type0416));
        list.add(new Size(R.drawable.sticker_type0417));
        list.add(new Size(R.drawable.sticker_type0418));
        list.add(new Size(R.drawable.sticker_type0419));
        list.add(new Size(R.drawable.sticker_type0420));
        list.add(new Size(R.drawable.sticker_type0421));
        list.add(new Size(R.drawable.sticker_type0422));
        list.add(new Size(R.drawable.sticker_type0423));
        list.add(new Size(R.drawable.sticker_type0424));
        list.add(new Size(R.drawable.sticker_type0425));
        return list;
    }

    /**
     * Returns 16 entries: eight candy drawables at indices 0 to 7, then eight comic drawables at
     * indices 8 to 15.
     */
    public static List<Size> getCandyItems() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.candy_01));
        list.add(new Size(R.drawable.candy_02));
        list.add(new Size(R.drawable.candy_07));
        list.add(new Size(R.drawable.candy_09));
        list.add(new Size(R.drawable.candy_14));
        list.add(new Size(R.drawable.candy_17));
        list.add(new Size(R.drawable.candy_19));
        list.add(new Size(R.drawable.candy_20));
        list.add(new Size(R.drawable.comic_08));
        list.add(new Size(R.drawable.comic_10));
        list.add(new Size(R.drawable.comic_12));
        list.add(new Size(R.drawable.comic_14));
        list.add(new Size(R.drawable.comic_15));
        list.add(new Size(R.drawable.comic_16));
        list.add(new Size(R.drawable.comic_17));
        list.add(new Size(R.drawable.comic_28));
        return list;
    }

    /**
     * Returns 18 entries: seven love_bird drawables at indices 0 to 6, then eleven monster
     * drawables at indices 7 to 17.
     */
    public static List<Size> getMonsterItems() {
        List<Size> list = new ArrayList<>();
        list.add(new Size(R.drawable.love_bird_02));
        list.add(new Size(R.drawable.love_bird_03));
        list.add(new Size(R.drawable.love_bird_03));
        list.add(new Size(R.drawable.love_bird_05));
        list.add(new Size(R.drawable.love_bird_06));
        list.add(new Size(R.drawable.love_bird_07));
        list.add(new Size(R.drawable.love_bird_08));
        list.add(new Size(R.drawable.monster_01));
        list.add(new Size(R.drawable.monster_02));
        list.add(new Size(R.drawable.monster_03));
        list.add(new Size(R.drawable.monster_04));
        list.add(new Size(R.drawable.monster_05));
        list.add(new Size(R.drawable.monster_07));
        list.add(new Size(R.drawable.monster_08));
        list.add(new Size(R.drawable.monster_09));
        list.add(new Size(R.drawable.monster_11));
        list.add(new Size(R.drawable.monster_13));
        list.add(new Size(R.drawable.monster_15));
        return list;
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * showing can hide it; SHOW_FORCED keeps it up until it is hidden explicitly.
     */
    public static void forceShowKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);

    }

    /**
     * Sends the image at path to a single target package and falls back to a toast when that
     * package cannot take the intent.
     */
    public static void shareToInstagram(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // NEW_TASK lets the chooser start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The stream is a file URI built straight from path; the file's existence is not checked
        // here.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT,
                "YOUR TEXT TO SHARE IN INSTAGRAM");
        // Restricting the intent to one package means resolveActivity below checks just that app,
        // and the chooser can list only its matching activities.
        intent.setPackage("com.instagram.android");
        // resolveActivity returns null when no activity in that package accepts an image send, so
        // the check avoids ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent,
                    "Share to INSTAGRAM"));
        } else {
            // The message is the dont_install string followed by a space and the app's name.
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.dont_install)
                            + " Instagram.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null message shows as "null".
     */
    public static void showLongToast(String message, Context context) {
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same toggle as forceShowKeyboard, but with SHOW_IMPLICIT, which marks the request as
     * implicit rather than user-forced.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

    }

    /**
     * Same flow as shareToInstagram, with a different target package, share text and fallback
     * name.
     */
    public static void shareToFacebook(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, "YOUR TEXT TO SHARE IN FACEBOOK");
        intent.setPackage("com.facebook.katana");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent,
                    "Share to Facebook"));
        } else {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.dont_install)
                            + " Facebook.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * path is sent as the message text, not read as a file. This intent sets no NEW_TASK flag, so
     * the context should be an Activity; createChooser shows the picker every time, even if a
     * default app is set.
     */
    public static void shareText(String path, Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Great app!");
        i.putExtra(Intent.EXTRA_TEXT, path);

        context.startActivity(Intent.createChooser(i, "Share to..."));
    }

    /**
     * Differs from shareImageWithSubject only in the subject text it attaches.
     */
    public static void shareImage(String path, Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "My picture");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(i, "Share to..."));
    }

    public static void shareImageWithSubject(String path, Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "Great app!");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(i, "Share to..."));
    }

    /**
     * Lists JPEG files saved in the FozoImage folder under the public Pictures directory; it
     * returns null when that folder cannot be listed and an empty list when it holds no matching
     * files.
     */
    public static List<ImageItem> getSavedImages() {
        List<ImageItem> imageItems = new ArrayList<>();
        // This resolves the shared Pictures directory on external storage, not a folder private to
        // the app.
        String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        String targetPath = picturesPath + "/FozoImage";
        File targetDirectory = new File(targetPath);

        // listFiles returns null when the folder is missing, is not a directory or cannot be read.
        File[] files = targetDirectory.listFiles();
        if (files == null) {
            // Callers must tell null, meaning the folder could not be listed, apart from an empty
            // list, meaning it held no matching file.
            return null;
        } else
            for (File file : files) {
                // Subdirectories are skipped, not searched, so images in nested folders are never
                // returned.
                if (!file.isDirectory()) {
                    // The match is a case-insensitive substring test: "a.JPG" and "b.jpg.bak" both
                    // pass, while "c.jpeg" and "d.png" do not.
                    if (file.getName().toLowerCase().contains(".jpg")) {
                        // Inserting at index 0 reverses the listing order: if listFiles yields
                        // a.jpg then c.JPG, the result is c.JPG then a.jpg. listFiles gives no
                        // order guarantee, so neither does this list.
                        imageItems.add(0, new ImageItem(file.getPath(), file.getName()));
                    }
                }
            }
        return imageItems;
    }
}
