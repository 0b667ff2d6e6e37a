/*
 * Robolectric tests that drive the viewer, editor and share activities only through their views,
 * then check intents, toasts, views and pixels. Helpers write small JPEGs under the public
 * Pictures directory and start the editor on them. confirmedEditor must run before the tests that
 * need the confirmed tab set, because the same tab ids do different things before and after the
 * done tab is tapped. item and count reach into each horizontal list's inner ViewGroup, tap sends
 * a bare down/up pair, and centre, redSide and tipPixel sample drawn bitmaps with colour
 * tolerances.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.oppogallery.igallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import torlevio.gallery.oppogallery.igallery.fragment.PhotoFragment;
import torlevio.gallery.oppogallery.igallery.util.FilterFactory;
import torlevio.gallery.oppogallery.igallery.util.GalleryUtils;
import torlevio.gallery.oppogallery.igallery.view.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer, the editor and the share screen, each from the screen the user starts it on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {

    /** A tap in the Photos grid opens the viewer at that photo; a tap on it opens the editor on it. */
    @Test
    public void photoOpensViewerThenEditor() throws IOException {
        // Red is written first and blue second, with differing third arguments. The assertions
        // below expect red at position 1, so they depend on the order the app gives these two
        // files.
        File red = HostSupport.writeJpeg(new File(pictures(), "Camera/red.jpg"), Color.RED, 1700000000L);
        HostSupport.writeJpeg(new File(pictures(), "Camera/blue.jpg"), Color.BLUE, 1700000060L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the first page's fragment.
        PhotoFragment photos = (PhotoFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // Photos load off the main thread, so the test waits until both are counted before
        // touching the grid.
        HostSupport.idleUntil(() -> photos.getPhotoCount() == 2);
        GridView grid = main.findViewById(R.id.gv_photo);
        // More than four children means cell 4 has been created.
        HostSupport.idleUntil(() -> grid.getChildCount() > 4);
        // With three header cells, cell 3 is photo 0 and cell 4 is photo 1 (4 - 3 = 1), which
        // matches the position extra checked next.
        grid.performItemClick(grid.getChildAt(4), 4, 0); // the header row takes 3 cells
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailPhoto.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));

        // The viewer is built from the captured intent, so it receives the same position extra.
        ActivityDetailPhoto detail = Robolectric.buildActivity(ActivityDetailPhoto.class, open).setup().get();
        ViewPager pager = detail.findViewById(R.id.vp_detail_photo);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waits until the on-screen page is laid out and its centre draws red, which proves
        // position 1 shows the red file.
        HostSupport.idleUntil(() -> shownPage(pager) != null && isRed(centre(shownPage(pager))));
        // A press with no movement is reported by TouchImageView as a click. The viewer answers it
        // by starting the editor on that file's path.
        shownPage(pager).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityShowPhoto.class.getName(), edit.getComponent().getClassName());
        assertEquals(red.getPath(), edit.getStringExtra("PATHCAMERA"));
    }

    /** Before the edit is confirmed the tabs turn the original (a right tap undoes a left one), the list sets
     *  the background, filter closes. */
    @Test
    public void unconfirmedEditorRotatesAndSetsBackground() throws IOException {
        ActivityShowPhoto editor = editor();
        ImageView photo = editor.findViewById(R.id.iv_photo);
        // The photo is 80x40 with red on the left. Each loop below checks the red side after one
        // tap.
        assertEquals("left", redSide(photo));
        // Before confirming, this tab turns the photo a quarter turn each tap, moving red from
        // left to bottom to right to top.
        for (String side : new String[]{"bottom", "right", "top"}) {
            click(editor, R.id.lnl_close_text);
            assertEquals(side, redSide(photo));
        }
        // The other tab turns the opposite way, so three taps walk red back from top to left.
        for (String side : new String[]{"right", "bottom", "left"}) {
            click(editor, R.id.lnl_shape);
            assertEquals(side, redSide(photo));
        }
        View container = editor.findViewById(R.id.rlt_img);
        // Entry 0 sets a plain colour. Entry 15 sets the repeat_shape01 drawable resource.
        item(editor, R.id.hlist_crop_bg, 0).performClick();
        assertEquals(0xffff2121, ((ColorDrawable) container.getBackground()).getColor());
        item(editor, R.id.hlist_crop_bg, 15).performClick();
        assertEquals(R.drawable.repeat_shape01, shadowOf(container.getBackground()).getCreatedFromResId());
        // Before confirming, the filter tab closes the editor.
        click(editor, R.id.lnl_filter);
        assertTrue(editor.isFinishing());
    }

    /** The done tab swaps the tab icons, shows save, filter and shape, and builds the filter previews. */
    @Test
    public void doneTabConfirmsTheEdit() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        // Each row pairs a tab id with the icon it must show once the edit is confirmed.
        int[][] icons = {{R.id.lnl_close_text, R.drawable.custom_menutext}, {R.id.lnl_done_sticker, R.drawable.custom_menusticker},
                {R.id.lnl_filter, R.drawable.custom_menufilter}, {R.id.lnl_shape, R.drawable.custom_menushape}};
        for (int[] tab : icons) {
            // The icon is each tab layout's first child.
            ImageView icon = (ImageView) ((ViewGroup) editor.findViewById(tab[0])).getChildAt(0);
            assertEquals(tab[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, editor.findViewById(tab[0]).getVisibility());
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_save).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hlist_filter).getVisibility());
        // One preview per filter item. The first preview uses a lookup filter.
        assertEquals(GalleryUtils.getFilterItems().size(), count(editor, R.id.hlist_filter));
        assertTrue(((GPUImageView) item(editor, R.id.hlist_filter, 0)).getFilter() instanceof GPUImageLookupFilter);
        // Each preview has a filter of its own, also where rows share a filter class.
        Set<GPUImageFilter> previews = new HashSet<>();
        for (int i = 0; i < GalleryUtils.getFilterItems().size(); i++) {
            GPUImageFilter filter = ((GPUImageView) item(editor, R.id.hlist_filter, i)).getFilter();
            FilterFactory.FilterCategory category = GalleryUtils.getFilterItems().get(i).getCategory();
            // Each preview's filter has the same class as a new filter made for its row's
            // category.
            assertEquals(FilterFactory.createFilter(editor, category).getClass(), filter.getClass());
            // add returns false for an object already in the set, so two rows sharing one filter
            // object fail here.
            assertTrue(previews.add(filter));
        }
    }

    /** Texts are added, tapped, edited, given a font and a colour, and deleted; with none, a toast. */
    @Test
    public void textsAreEditedAndNeedOneFirst() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        ViewGroup container = editor.findViewById(R.id.rlt_img);
        // In the confirmed editor this tab opens the text panel rather than rotating.
        click(editor, R.id.lnl_close_text);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_fonttext_include).getVisibility());
        click(editor, R.id.row_lnl_delete_text);
        // The container holds two children before any overlay. Deleting with no text leaves both
        // in place.
        assertEquals(2, container.getChildCount());
        int shown = ShadowToast.shownToastCount();
        // Each of these four actions shows a toast when there is no text, hence the count rises by
        // 4.
        for (int id : new int[]{R.id.row_lnl_fonttext, R.id.row_lnl_edt_text, R.id.row_lnl_text_color, R.id.row_lnl_delete_text}) {
            click(editor, id);
        }
        assertEquals(shown + 4, ShadowToast.shownToastCount());
        assertEquals("Enter text, please!", ShadowToast.getTextOfLatestToast());

        // Each add appends a text view, so the two texts land at container indexes 2 and 3.
        click(editor, R.id.row_lnl_add_text);
        click(editor, R.id.row_lnl_add_text);
        TextView first = (TextView) container.getChildAt(2);
        TextView second = (TextView) container.getChildAt(3);
        assertEquals("Double tap to edit", first.getText().toString());
        assertNotNull(first.getTypeface());
        // A tap selects the first text. Only the selected text follows the input, so the second
        // keeps the default.
        tap(first);
        EditText input = editor.findViewById(R.id.edt_text);
        click(editor, R.id.row_lnl_edt_text);
        assertEquals("Double tap to edit", input.getText().toString());
        input.setText("Hello");
        assertEquals("Hello", first.getText().toString());
        assertEquals("Double tap to edit", second.getText().toString());

        click(editor, R.id.row_lnl_fonttext);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lnl_font).getVisibility());
        assertEquals(1, count(editor, R.id.lv_font));
        item(editor, R.id.lv_font, 0).performClick();
        // assertSame checks that the overlay and the input hold the same Typeface object, not just
        // equal ones.
        assertSame(first.getTypeface(), input.getTypeface());

        click(editor, R.id.row_lnl_text_color);
        // The colour action reuses the same horizontal list, filled with the palette. Entry 2
        // gives 0xfff3705c.
        assertEquals(GalleryUtils.getPaletteColors().size(), count(editor, R.id.hlist_crop_bg));
        item(editor, R.id.hlist_crop_bg, 2).performClick();
        assertEquals(0xfff3705c, first.getCurrentTextColor());
        // Deleting removes the selected first text, and the second shifts down to index 2.
        click(editor, R.id.row_lnl_delete_text);
        assertEquals(-1, container.indexOfChild(first));
        assertEquals(2, container.indexOfChild(second));
        // After the delete, edits reach the remaining text without a tap.
        click(editor, R.id.row_lnl_edt_text);
        input.setText("Left");
        assertEquals("Left", second.getText().toString());
    }

    /** Categories, stickers, and the panel a tap on a sticker opens: colour, opacity, done, remove. */
    @Test
    public void stickersAreAddedAndStyled() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        ViewGroup container = editor.findViewById(R.id.rlt_img);
        // In the confirmed editor this tab lists sticker categories. Tapping category 0 replaces
        // the list with the numbered stickers.
        click(editor, R.id.lnl_done_sticker);
        assertEquals(GalleryUtils.getBasicStickers().size(), count(editor, R.id.hlist_crop_bg));
        item(editor, R.id.hlist_crop_bg, 0).performClick();
        assertEquals(GalleryUtils.getNumberedStickers().size(), count(editor, R.id.hlist_crop_bg));
        item(editor, R.id.hlist_crop_bg, 3).performClick();
        // Sticker 3 is added as the container's third child and drawn from that sticker's
        // resource.
        ImageView sticker = (ImageView) container.getChildAt(2);
        assertEquals(GalleryUtils.getNumberedStickers().get(3).getResId(),
                shadowOf(sticker.getDrawable()).getCreatedFromResId());

        tap(sticker);
        View panel = editor.findViewById(R.id.include_color_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(GalleryUtils.getPaletteColors().size(), count(editor, R.id.hlistColorShape));
        item(editor, R.id.hlistColorShape, 1).performClick();
        // Palette entry 1 tints the sticker black in SRC_ATOP mode.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), sticker.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.sbBlur)).setProgress(3);
        assertEquals(0.3f, sticker.getAlpha(), 0.001f);
        click(editor, R.id.lnl_doneShape);
        assertEquals(View.GONE, panel.getVisibility());
        // Done only hides the panel. The sticker stays at the same index.
        assertEquals(2, container.indexOfChild(sticker));

        tap(sticker);
        click(editor, R.id.lnl_removeShape);
        // Remove takes the sticker out, hides the panel and returns the list to the categories.
        assertEquals(-1, container.indexOfChild(sticker));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(GalleryUtils.getBasicStickers().size(), count(editor, R.id.hlist_crop_bg));
    }

    /** A shape frames the photo (the first entry removes it); a tap on it opens the panel: rotate, remove. */
    @Test
    public void shapesFrameThePhoto() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        ViewGroup container = editor.findViewById(R.id.rlt_img);
        click(editor, R.id.lnl_shape);
        int shapes = GalleryUtils.getShapeItems().size();
        assertEquals(shapes, count(editor, R.id.hlist_crop_bg));
        // Shape 2 followed by entry 0 leaves two children, so entry 0 removes the frame.
        item(editor, R.id.hlist_crop_bg, 2).performClick();
        item(editor, R.id.hlist_crop_bg, 0).performClick();
        assertEquals(2, container.getChildCount());
        item(editor, R.id.hlist_crop_bg, 2).performClick();
        // Shape 2 and then shape 1 leave only three children, so a new shape replaces the old one
        // rather than stacking.
        item(editor, R.id.hlist_crop_bg, 1).performClick();
        assertEquals(3, container.getChildCount());
        ImageView star = (ImageView) container.getChildAt(2);
        assertEquals(0.6f, star.getAlpha(), 0.001f);
        // The corner pixel is opaque grey, while the tip pixel is a fully transparent hole in the
        // frame.
        assertEquals(0xffacacac, ((BitmapDrawable) star.getDrawable()).getBitmap().getPixel(2, 2));
        assertEquals(0, tipPixel(star));

        HostSupport.idleFor(100);
        tap(star);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.include_color_layout).getVisibility());
        // A left quarter turn moves the hole away, so the tip pixel turns opaque. A right turn
        // brings the hole back.
        click(editor, R.id.lnl_rotateLeftShape);
        assertEquals(255, Color.alpha(tipPixel(star)));
        click(editor, R.id.lnl_rotateRightShape);
        assertEquals(0, Color.alpha(tipPixel(star)));
        // Starting from the original pose, right turns 1 to 3 cover the tip, and turn 4 (4 % 4 ==
        // 0) completes the circle and uncovers it again.
        for (int turn = 1; turn <= 4; turn++) {
            click(editor, R.id.lnl_rotateRightShape);
            assertEquals(turn % 4 == 0 ? 0 : 255, Color.alpha(tipPixel(star)));
        }
        click(editor, R.id.lnl_removeShape);
        assertEquals(2, container.getChildCount());
        assertEquals(shapes, count(editor, R.id.hlist_crop_bg));
    }

    /** A tap on a filter sets its filter and intensity, its render lands in the photo, and a save uses it. */
    @Test
    public void filterTapRendersIntoThePhoto() throws Exception {
        ActivityShowPhoto editor = confirmedEditor();
        GPUImageView gpu = editor.findViewById(R.id.gpuimage);
        ImageView photo = editor.findViewById(R.id.iv_photo);
        click(editor, R.id.lnl_filter);
        // tapFilter waits until the photo holds a new drawable, which marks the end of the render.
        tapFilter(editor, photo, 8);
        assertTrue(gpu.getFilter() instanceof GPUImageSaturationFilter);
        // The private fields are read by reflection. Row 8 sets saturation to 1.72 and row 9 sets
        // sharpness to -0.08.
        assertEquals(1.72f, floatField(gpu.getFilter(), "mSaturation"), 0.0001f);
        tapFilter(editor, photo, 9);
        assertTrue(gpu.getFilter() instanceof GPUImageSharpenFilter);
        assertEquals(-0.08f, floatField(gpu.getFilter(), "mSharpness"), 0.0001f);
        tapFilter(editor, photo, 2);
        assertTrue(gpu.getFilter() instanceof GPUImageOverlayBlendFilter);
        Bitmap rendered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The qualifier w360dp at xhdpi (2x) gives a 720 px wide screen, and the render is
        // 720x720.
        assertEquals(720, rendered.getWidth());
        assertEquals(720, rendered.getHeight());

        File saved = save(editor);
        // The blank render stands where the red half of the photo was.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(saved.getPath()).getPixel(180, 360));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityShareImage.class.getName(), share.getComponent().getClassName());
    }

    /** Save writes Pictures/Gallery/fozo_<millis>.jpg, scans it, toasts and opens the share screen on it. */
    @Test
    public void saveWritesTheCompositeAndOpensShare() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        File saved = save(editor);
        // The saved composite is as wide as the 720 px screen.
        assertEquals(720, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan broadcast is the last one sent, and its data is the saved file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Picture was saved in albums.", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityShareImage.class.getName(), share.getComponent().getClassName());
        // The share screen receives the absolute path under the "image" extra.
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("image"));
        assertTrue(editor.isFinishing());
    }

    /** Where Pictures/Gallery cannot be made (a file has the name), save says so and stays in the editor. */
    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws IOException {
        ActivityShowPhoto editor = confirmedEditor();
        // A one-byte file named Gallery occupies the name, so a directory of that name cannot be
        // created.
        Files.write(new File(pictures(), "Gallery").toPath(), new byte[]{1});
        click(editor, R.id.img_save);
        assertEquals("Picture was not saved.", ShadowToast.getTextOfLatestToast());
        // A failed save starts no activity and leaves the editor open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    /** The share screen shows the picture and shares it by chooser, Instagram or Facebook. */
    @Test
    public void shareScreenSharesThePicture() throws Exception {
        File picture = HostSupport.writeJpeg(new File(pictures(), "Gallery/fozo_1.jpg"), Color.RED, 1700000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShareImage.class)
                .putExtra("image", picture.getAbsolutePath());
        ActivityShareImage share = Robolectric.buildActivity(ActivityShareImage.class, intent).setup().get();
        // The share image loads asynchronously, so the test waits for a red centre.
        HostSupport.idleUntil(() -> isRed(centre(share.findViewById(R.id.img_share_photo))));

        click(share, R.id.tv_share);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        click(share, R.id.tv_instagram);
        // With no matching activity installed, each app button shows a toast instead of sharing.
        assertEquals("You have not installed the app Instagram.", ShadowToast.getTextOfLatestToast());
        click(share, R.id.tv_facebook);
        assertEquals("You have not installed the app Facebook.", ShadowToast.getTextOfLatestToast());

        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        click(share, R.id.tv_instagram);
        Intent toInstagram = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", toInstagram.getPackage());
    }

    private static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** The editor on an 80x40 JPEG, red on the left half and blue on the right. */
    private static ActivityShowPhoto editor() throws IOException {
        File file = new File(pictures(), "Camera/halves.jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The rectangle covers x 0..40 of 80, which is exactly the left half.
        new Canvas(bitmap).drawRect(0, 0, 40, 40, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colour checks use the thresholds in isRed rather than exact
            // values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowPhoto.class)
                .putExtra("PATHCAMERA", file.getPath());
        ActivityShowPhoto editor = Robolectric.buildActivity(ActivityShowPhoto.class, intent).setup().get();
        HostSupport.idleFor(100);
        return editor;
    }

    private static ActivityShowPhoto confirmedEditor() throws IOException {
        ActivityShowPhoto editor = editor();
        // Before confirming, this id is the done tab. After it, the same id opens stickers, so
        // later taps in a test do something different.
        click(editor, R.id.lnl_done_sticker);
        return editor;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps save and returns what it wrote: the one picture in Pictures/Gallery, named fozo_<millis>.jpg. */
    private static File save(Activity editor) {
        click(editor, R.id.img_save);
        // listFiles returns null when Gallery is not a directory. The length check then throws,
        // and the test fails.
        File[] saved = new File(pictures(), "Gallery").listFiles();
        assertEquals(1, saved.length);
        // The name must be fozo_ followed by a 13-digit millisecond count and .jpg. The message
        // shows the actual name when it fails.
        assertTrue(saved[0].getName(), saved[0].getName().matches("fozo_\\d{13}\\.jpg"));
        return saved[0];
    }

    /** Taps a filter and waits for its render to be shown in the photo. */
    private static void tapFilter(Activity editor, ImageView photo, int position) {
        // Comparing by reference detects any new drawable, even one that renders the same.
        Drawable before = photo.getDrawable();
        item(editor, R.id.hlist_filter, position).performClick();
        HostSupport.idleUntil(() -> photo.getDrawable() != before);
    }

    private static View item(Activity activity, int list, int position) {
        // Each horizontal list keeps its entries inside its first child, so position indexes that
        // inner ViewGroup.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(list)).getChildAt(0)).getChildAt(position);
    }

    private static int count(Activity activity, int list) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(list)).getChildAt(0)).getChildCount();
    }

    private static void tap(View view) {
        // Down and up at the same point (5, 5), 50 ms apart, never pass the slop, so the touch is
        // seen as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Where the red half of the shown photo is. */
    private static String redSide(ImageView photo) {
        Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        int w = b.getWidth();
        int h = b.getHeight();
        // A wide bitmap is sampled a quarter across at mid height, and a tall one a quarter down
        // at mid width. For the 80x40 photo that is pixel (20, 20), giving "left" when red. After
        // a quarter turn the bitmap is 40x80, so (20, 20) decides between "top" and "bottom".
        if (w > h) {
            return isRed(b.getPixel(w / 4, h / 2)) ? "left" : "right";
        }
        return isRed(b.getPixel(w / 2, h / 4)) ? "top" : "bottom";
    }

    /** The pixel of the shape frame where the star points before any turn (a hole in the grey frame). */
    private static int tipPixel(ImageView shape) {
        Bitmap b = ((BitmapDrawable) shape.getDrawable()).getBitmap();
        // The sample sits at mid width and one eighth down. For an 80 px square that is pixel (40,
        // 10).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 8);
    }

    private static TouchImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page whose left edge equals the pager's scroll is the one on screen. Width 0 skips
            // pages that are not laid out yet.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.vp_item);
            }
        }
        return null;
    }

    private static int centre(View view) {
        if (view.getWidth() == 0) {
            // A view that is not laid out returns 0. Its alpha is 0, so isRed rejects it.
            return 0;
        }
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean isRed(int color) {
        // The loose bounds let JPEG-shifted reds pass while blue, dark or transparent pixels fail.
        return Color.red(color) > 200 && Color.blue(color) < 80 && Color.alpha(color) == 255;
    }

    private static float floatField(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(target);
    }
}
