/*
 * Shows a photo loaded from a file path in a square container and lets the user decorate it in two
 * phases. Until the sticker-done tab is tapped, the text and shape tabs rotate the photo and the
 * filter tab closes the screen. After that tap, the tabs add text views, sticker and shape
 * overlays, and filters. One horizontal list is shared by all tabs: its backing list
 * `currentItems` is refilled per tab, and the string field `mode` decides what a tap on an item
 * does. Saving draws the whole container into a bitmap, writes it as a JPEG, asks the media
 * scanner to index it and opens the share screen with its path.
 */
package torlevio.gallery.oppogallery.igallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.adapter.BackgroundAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.FilterAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.FontAdapter;
import torlevio.gallery.oppogallery.igallery.adapter.ShapeAdapter;
import torlevio.gallery.oppogallery.igallery.gesture.TapGestureListener;
import torlevio.gallery.oppogallery.igallery.listener.FontSelectListener;
import torlevio.gallery.oppogallery.igallery.model.Folder;
import torlevio.gallery.oppogallery.igallery.model.Label;
import torlevio.gallery.oppogallery.igallery.model.Size;
import torlevio.gallery.oppogallery.igallery.util.FilterFactory;
import torlevio.gallery.oppogallery.igallery.util.GalleryUtils;
import torlevio.gallery.oppogallery.igallery.view.EditableView;
import torlevio.gallery.oppogallery.igallery.view.OverlayContainer;
import torlevio.gallery.oppogallery.igallery.view.TextOverlay;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Every button is routed through the single onClick below by view id. The item lists, seek bar and
 * overlays use their own anonymous listeners, which all read and change the same fields.
 */
public class ActivityShowPhoto extends Activity implements View.OnClickListener {

    private static final int DEFAULT_STEP = 1;
    private PhotoViewAttacher photoViewAttacher;
    private TextView currentText;
    private List<Label> fontItems;
    private EditText textInput;
    private HListView fontList;
    private FontAdapter fontAdapter;
    private OverlayContainer overlayContainer;
    private RelativeLayout colorPanel;
    private BackgroundAdapter mainAdapter;
    private LinearLayout backgroundLayout, fontLayout, shapeButton, filterButton, textColorButton;
    private String fontName;
    private EditableView activeEditable;
    private TextOverlay activeTextOverlay;
    private ImageView saveButton;
    /**
     * Holds each text view made by addTextView, in creation order. The text tools check it for
     * emptiness, and deleting falls back to its last entry.
     */
    private List<TextView> textViews = new ArrayList<>();
    private RelativeLayout textInputLayout;
    private LinearLayout rotateLeftButton, rotateRightButton, removeShapeButton, doneShapeButton;
    /**
     * Switches the four tab buttons between the rotation phase (false) and the editing phase
     * (true). Only the sticker-done tab sets it, and nothing in this class sets it back.
     */
    private boolean isEditDone = false;
    private HListView colorList;
    private SeekBar opacitySeekBar;
    private LinearLayout colorPanelLayout;
    /**
     * The shape or sticker view last tapped. Remove, rotate, opacity and color tint all act on
     * this view.
     */
    private ImageView selectedOverlay;
    /**
     * Rotation counters start at 1 and rotateBitmap increments one after each use. The photo is
     * shown at (rightRotations - leftRotations) * 90 from savedBitmap, so a right tap and a left
     * tap cancel out. Tapping an overlay resets both.
     */
    private int rightRotations = 1, leftRotations = 1;
    private LinearLayout textLayout;
    private HListView cropBgList, filterList;
    private BackgroundAdapter shapeAdapter;
    /**
     * Last frame captured by FilteredRenderTask. saveAndShare puts it back into photoView before
     * drawing the container when isFiltered is set.
     */
    private Bitmap filteredBitmap = null;
    private ShapeAdapter itemAdapter;
    /**
     * Chooses the meaning of a tap in the shared list and of the back, remove and done buttons.
     * Values set here are "background", "sticker", "shape", "clickShape", "clickSticker",
     * "setColorText", "filter" and the empty string; comparisons ignore case.
     */
    private String mode = "background";
    private LinearLayout stickerDoneButton;
    private ImageView currentShapeView;
    /**
     * Set on the first filter pick and never cleared, so every later save uses filteredBitmap.
     */
    private boolean isFiltered;
    private List<Size> stickerItems;
    private GPUImageView gpuImage;
    private FilterAdapter filterPreviewAdapter;
    private ImageView photoView;
    private GPUImageFilter currentFilter;
    private FilterFactory.FilterIntensity filterIntensity;
    private LinearLayout closeTextButton;
    private RelativeLayout imageContainer;
    /**
     * Set by saveBitmap. A null value after the call tells saveAndShare that writing failed.
     */
    private File savedFile;
    private ArrayList<View> overlayViews;
    private List<ImageView> stickerViews = new ArrayList<>();
    private List<Folder> filterItems;
    private List<Size> colorItems;
    /**
     * One list object passed to mainAdapter and itemAdapter, and again to shapeAdapter when a
     * shape is tapped. Tabs refill it with clear and addAll rather than replacing it, so the
     * adapters keep seeing the current contents after notifyDataSetChanged.
     */
    private List<Size> currentItems;
    private ImageView backBgButton, backFontButton;
    /**
     * Checked against the empty string in onCreate. While it is empty, the back button starts
     * hidden.
     */
    private String sourceTag = "";
    /**
     * The decoded source photo. Rotation results are shown in photoView but never stored here, so
     * each rotation is computed again from this untouched bitmap.
     */
    public Bitmap savedBitmap;
    private String imagePath = "";
    private ImageView closeTextIcon;
    private ImageView doneIcon;
    private ImageView filterIcon;
    private ImageView shapeIcon;
    /**
     * Only its comparison with zero matters: a nonzero value means an earlier shape view may still
     * be in the container and is removed before a new one is added.
     */
    private int shapeCount = 0;
    /**
     * Handles a pick in the font list. The name is a file under the assets fonts folder, and the
     * typeface is applied both to the selected text view and to the input field so they look the
     * same while typing.
     */
    FontSelectListener fontChangeListener = new FontSelectListener() {

        @Override
        public void onFontSelected(String fontName) {

            ActivityShowPhoto.this.fontName = fontName;

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ActivityShowPhoto.this.fontName);

            ActivityShowPhoto.this.currentText.setTypeface(tf);
            ActivityShowPhoto.this.textInput.setTypeface(tf);
        }
    };

    /**
     * Initial content for the "background" mode: 15 color resources followed by 11 repeat-pattern
     * drawables. In that mode a tap uses getResId() of the item as the background resource.
     */
    private void loadColorAndShapeItems() {
        currentItems.add(new Size(R.color.colorff2121));
        currentItems.add(new Size(R.color.color2b5ca9));
        currentItems.add(new Size(R.color.colorf073ab));
        currentItems.add(new Size(R.color.colorfdb934));
        currentItems.add(new Size(R.color.color75a454));
        currentItems.add(new Size(R.color.color6f589c));
        currentItems.add(new Size(R.color.color90d7eb));
        currentItems.add(new Size(R.color.coloree5c71));
        currentItems.add(new Size(R.color.colorf48221));
        currentItems.add(new Size(R.color.color9c95c9));
        currentItems.add(new Size(R.color.colordbc4f6));
        currentItems.add(new Size(R.color.coloreec3f6));
        currentItems.add(new Size(R.color.colorf589b5));
        currentItems.add(new Size(R.color.colore46a7c));
        currentItems.add(new Size(R.color.color4b4a4a));

        currentItems.add(new Size(R.drawable.repeat_shape01));
        currentItems.add(new Size(R.drawable.repeat_shape02));
        currentItems.add(new Size(R.drawable.repeat_shape03));
        currentItems.add(new Size(R.drawable.repeat_shape04));
        currentItems.add(new Size(R.drawable.repeat_shape05));
        currentItems.add(new Size(R.drawable.repeat_shape06));
        currentItems.add(new Size(R.drawable.repeate_shape07));
        currentItems.add(new Size(R.drawable.repeat_shape08));
        currentItems.add(new Size(R.drawable.repeat_shape09));
        currentItems.add(new Size(R.drawable.repeat_shape11));
        currentItems.add(new Size(R.drawable.repeat_shape13));
    }

    /**
     * Maps a tap in the sticker-category list to one of six sticker sets, positions 0 to 5, and
     * sets mode to "sticker" so the next tap adds a sticker. Any other position leaves mode and
     * the list unchanged.
     */
    private void loadStickerCategory(int category) {
        switch (category) {
            case 0:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getNumberedStickers());
                mainAdapter.notifyDataSetChanged();
                break;

            case 1:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getStickerSeries02());
                mainAdapter.notifyDataSetChanged();
                break;

            case 2:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getStickerSeries03());
                mainAdapter.notifyDataSetChanged();
                break;

            case 3:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getStickerSeries04());
                mainAdapter.notifyDataSetChanged();
                break;

            case 4:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getCandyItems());
                mainAdapter.notifyDataSetChanged();
                break;

            case 5:
                mode = "sticker";
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getMonsterItems());
                mainAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Writes the bitmap as a quality 90 JPEG into a Gallery folder under the public Pictures
     * directory, creating that folder when it is absent.
     */
    private void saveBitmap(Bitmap bitmap) {
        String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File galleryDir = new File(picturesPath + "/Gallery");
        if (!galleryDir.exists()) {
            galleryDir.mkdirs();
        }
        // The name is a fixed prefix followed by the current time in milliseconds, so two saves
        // made in different milliseconds never share a name.
        String fileName = "fozo_" + Calendar.getInstance()
                .getTime().getTime() + ".jpg";
        // savedFile is assigned before the write. If writing fails, the exception is printed and
        // savedFile is set to null, so saveAndShare reports the failure instead of sharing.
        savedFile = new File(galleryDir, fileName);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();

            // Runs only after the stream is closed, so the scanner indexes the complete file.
            scanMediaFile(savedFile);

            Log.d("checkPathImage", "" + savedFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    /**
     * Adds one shape overlay that fills the container. It is stretched with FIT_XY and drawn at
     * 0.6 alpha so the photo shows through its gray area.
     */
    private void addShapeView(Size model) {

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        currentShapeView = new ImageView(this);
        // The shape drawable resource is read from getShapeResId() of the item, unlike the other
        // modes, which read getResId().
        Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(),
                model.getShapeResId());
        // Transparent pixels become gray, black pixels become transparent
        Bitmap grayedBitmap = replaceColor(normalBitmap, Color.TRANSPARENT,
                getResources().getColor(R.color.coloracacac));
        Bitmap shapeBitmap = replaceColor(grayedBitmap, Color.BLACK, Color.TRANSPARENT);
        currentShapeView.setImageBitmap(shapeBitmap);
        currentShapeView.setScaleType(ImageView.ScaleType.FIT_XY);
        currentShapeView.setAlpha(0.6f);

        // Tapping the shape selects it and opens the color panel with the palette. The callback
        // reads the currentShapeView field at tap time, so it targets the shape added most
        // recently.
        currentShapeView.setOnTouchListener(new TapGestureListener(-1,
                new TapGestureListener.TapCallback() {
                    @Override
                    public void onTap() {
                        mode = "clickShape";
                        selectedOverlay = currentShapeView;
                        // Resets both rotation counters to their starting value of 1, the state
                        // rotateBitmap expects before the photo formula is used.
                        rightRotations = 1;
                        leftRotations = 1;
                        colorPanelLayout.setVisibility(View.VISIBLE);
                        colorPanel.setVisibility(View.GONE);
                        currentItems.clear();
                        currentItems.addAll(GalleryUtils.getPaletteColors());
                        // This adapter wraps currentItems itself, so the palette also replaces
                        // what the main list holds until a tab refills it.
                        shapeAdapter = new BackgroundAdapter(currentItems,
                                ActivityShowPhoto.this, true);
                        backBgButton.setVisibility(View.VISIBLE);
                        colorList.setAdapter(shapeAdapter);
                    }
                }));

        imageContainer.addView(currentShapeView, params);
    }

    /**
     * Clears the edit state of the previous editable and text overlays before marking the new one.
     * The argument must be non-null, since setInEdit is called on it without a check.
     */
    private void setActiveEditable(final EditableView editableOverlay) {
        if (activeEditable != null) {
            activeEditable.setInEdit(false);
        }
        if (activeTextOverlay != null) {
            activeTextOverlay.setInEdit(false);
        }
        activeEditable = editableOverlay;
        editableOverlay.setInEdit(true);
    }

    /**
     * Broadcasts a media-scanner request for the file's Uri so the new picture shows up in gallery
     * apps.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Installs a new filter only when none is set yet, or when the new one is non-null and of a
     * different class. Picking another item of the same filter type keeps the existing instance
     * and its FilterIntensity, so only the intensity changes.
     */
    private void applyFilter(final GPUImageFilter filter) {
        if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            gpuImage.setFilter(currentFilter);
            filterIntensity = new FilterFactory.FilterIntensity(currentFilter);
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded. In that case
     * photoView shows nothing and savedBitmap is null.
     */
    private void loadSourceImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        photoView.setImageBitmap(bitmap);
        savedBitmap = bitmap;
    }

    /**
     * Adds a sticker overlay centered in the container and records it in stickerViews. Each tap
     * callback captures its own final view, so every sticker selects itself.
     */
    private void addStickerView(int stickerId) {

        final ImageView stickerView = new ImageView(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(params);
        stickerView.setImageResource(stickerId);

        stickerView.setOnTouchListener(new TapGestureListener(-1,
                new TapGestureListener.TapCallback() {
                    @Override
                    public void onTap() {

                        mode = "clickSticker";
                        selectedOverlay = stickerView;
                        rightRotations = 1;
                        leftRotations = 1;
                        colorPanelLayout.setVisibility(View.VISIBLE);
                        colorPanel.setVisibility(View.GONE);
                        // Unlike a shape tap, the palette goes into its own list, so currentItems
                        // and the main list stay as they were.
                        stickerItems = GalleryUtils.getPaletteColors();
                        shapeAdapter = new BackgroundAdapter(stickerItems,
                                ActivityShowPhoto.this, true);
                        colorList.setAdapter(shapeAdapter);

                    }
                }));

        imageContainer.addView(stickerView, params);
        stickerViews.add(stickerView);
    }

    /**
     * Looks up the views of activity_show_photo and attaches this activity as their click
     * listener. It must run after setContentView and before any other method reads these fields.
     * Buttons that need no field get their listener straight from findViewById.
     */
    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.iv_photo);
        cropBgList = (HListView) findViewById(R.id.hlist_crop_bg);
        filterList = (HListView) findViewById(R.id.hlist_filter);
        imageContainer = (RelativeLayout) findViewById(R.id.rlt_img);
        saveButton = (ImageView) findViewById(R.id.img_save);
        textInputLayout = (RelativeLayout) findViewById(R.id.layout_edtiText);
        fontList = (HListView) findViewById(R.id.lv_font);
        closeTextButton = (LinearLayout) findViewById(R.id.lnl_close_text);
        filterButton = (LinearLayout) findViewById(R.id.lnl_filter);
        findViewById(R.id.row_lnl_fonttext).setOnClickListener(this);
        findViewById(R.id.row_lnl_delete_text).setOnClickListener(this);
        findViewById(R.id.row_lnl_add_text).setOnClickListener(this);
        findViewById(R.id.row_lnl_edt_text).setOnClickListener(this);
        findViewById(R.id.img_done_editext).setOnClickListener(this);
        backBgButton = (ImageView) findViewById(R.id.img_back_bg);
        backFontButton = (ImageView) findViewById(R.id.img_back_font);
        findViewById(R.id.img_back_font).setOnClickListener(this);
        textInput = (EditText) findViewById(R.id.edt_text);
        colorPanel = (RelativeLayout) findViewById(R.id.lnl_color);
        stickerDoneButton = (LinearLayout) findViewById(R.id.lnl_done_sticker);
        textLayout = (LinearLayout) findViewById(R.id.layout_fonttext_include);
        backgroundLayout = (LinearLayout) findViewById(R.id.lnl_bg);
        fontLayout = (LinearLayout) findViewById(R.id.lnl_font);
        shapeButton = (LinearLayout) findViewById(R.id.lnl_shape);
        filterButton = (LinearLayout) findViewById(R.id.lnl_filter);
        textColorButton = (LinearLayout) findViewById(R.id.row_lnl_text_color);

        // The GPU view stays hidden during the rotation phase. The sticker-done tab shows it when
        // editing starts.
        gpuImage = (GPUImageView) findViewById(R.id.gpuimage);
        gpuImage.setVisibility(View.GONE);

        closeTextIcon = (ImageView) findViewById(R.id.img_close_text);
        doneIcon = (ImageView) findViewById(R.id.img_done);
        filterIcon = (ImageView) findViewById(R.id.img_filter);
        shapeIcon = (ImageView) findViewById(R.id.img_shape);

        filterButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        stickerDoneButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        closeTextButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backBgButton.setOnClickListener(this);
        backFontButton.setOnClickListener(this);
    }

    /**
     * Each of the four highlight methods gives one tab the pressed drawable and resets the other
     * three to the plain app color. This one marks the text tab.
     */
    private void highlightCloseTab() {
        filterButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        stickerDoneButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        shapeButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        closeTextButton.setBackgroundResource(R.drawable.btn_press);

    }

    private void highlightFilterTab() {
        filterButton.setBackgroundResource(R.drawable.btn_press);
        closeTextButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        stickerDoneButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        shapeButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));

    }

    private void highlightShapeTab() {
        filterButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        closeTextButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        stickerDoneButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        shapeButton.setBackgroundResource(R.drawable.btn_press);

    }

    private void highlightStickerTab() {

        filterButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        closeTextButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        shapeButton.setBackgroundColor(getResources().getColor(R.color.color_app_new));
        stickerDoneButton.setBackgroundResource(R.drawable.btn_press);

    }

    /**
     * Looks up the color and shape panel controls. onCreate calls it before attaching the seek bar
     * and color list listeners, which use these fields.
     */
    private void bindShapeViews() {
        colorList = (HListView) findViewById(R.id.hlistColorShape);
        opacitySeekBar = (SeekBar) findViewById(R.id.sbBlur);
        removeShapeButton = (LinearLayout) findViewById(R.id.lnl_removeShape);
        rotateLeftButton = (LinearLayout) findViewById(R.id.lnl_rotateLeftShape);
        rotateRightButton = (LinearLayout) findViewById(R.id.lnl_rotateRightShape);
        doneShapeButton = (LinearLayout) findViewById(R.id.lnl_doneShape);
        colorPanelLayout = (LinearLayout) findViewById(R.id.include_color_layout);

        removeShapeButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        doneShapeButton.setOnClickListener(this);
    }

    /**
     * Renders the container, with its background, photo and overlays, into an ARGB_8888 bitmap of
     * the container's size. That bitmap becomes the GPU view's input and the base of every filter
     * preview. It runs from a click after layout, since createBitmap rejects a zero width or
     * height.
     */
    private void prepareFilterPreview() {

        Bitmap bmOverlay = Bitmap.createBitmap(imageContainer.getWidth(),
                imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        imageContainer.draw(canvas);
        gpuImage.setImage(bmOverlay);

        filterPreviewAdapter = new FilterAdapter(filterItems, this,
                bmOverlay, colorItems);
        filterList.setAdapter(filterPreviewAdapter);

    }

    /**
     * Captures what the container currently draws and saves it. On success it opens
     * ActivityShareImage with the absolute path under the "image" extra and closes this screen; on
     * failure it only shows a toast.
     */
    private void saveAndShare() {

        // Restores the filtered frame into photoView before drawing, so the saved picture carries
        // the filter.
        if (isFiltered) {
            photoView.setImageBitmap(filteredBitmap);
        }
        Bitmap bmOverlay = Bitmap.createBitmap(imageContainer.getWidth(),
                imageContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        imageContainer.draw(canvas);

        saveBitmap(bmOverlay);
        if (savedFile == null) {
            GalleryUtils.showToast("Picture was not saved.", this);
            return;
        }

        GalleryUtils.showToast("Picture was saved in albums.", this);

        Intent shareIntent = new Intent(ActivityShowPhoto.this, ActivityShareImage.class);
        shareIntent.putExtra("image", savedFile.getAbsolutePath());
        startActivity(shareIntent);
        finish();
    }

    /**
     * Creates a white 30sp text view with a bundled font and a placeholder string, centered in the
     * container. The new view becomes currentText and is appended to textViews.
     */
    private void addTextView() {
        final TextView textView = new TextView(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Lobster.otf");
        textView.setTypeface(tf);
        textView.setText("" + getResources().getString(R.string.double_click_input_text));
        textView.setTextColor(Color.parseColor("#ffffff"));

        // Tapping a text view makes it the current text and switches the bottom area to the text
        // tools, hiding the color, list, font and input panels.
        textView.setOnTouchListener(new TapGestureListener(-1,
                new TapGestureListener.TapCallback() {
                    @Override
                    public void onTap() {

                        colorPanelLayout.setVisibility(View.GONE);
                        currentText = textView;
                        backBgButton.setVisibility(View.VISIBLE);
                        colorPanel.setVisibility(View.VISIBLE);
                        backgroundLayout.setVisibility(View.GONE);
                        filterList.setVisibility(View.GONE);
                        textLayout.setVisibility(View.VISIBLE);
                        fontLayout.setVisibility(View.GONE);
                        textInputLayout.setVisibility(View.GONE);
                        highlightCloseTab();
                    }
                }));

        currentText = textView;
        imageContainer.addView(textView);
        textViews.add(textView);
    }

    /**
     * Increments the right or left counter before rotating. The rotate-left and rotate-right
     * overlay buttons call it as well, so they also advance these counters. createBitmap with the
     * rotation matrix and filtering returns a new bitmap; at 90 or 270 degrees its width and
     * height are swapped compared with the source.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle, boolean isRight) {
        if (isRight) {
            rightRotations++;
        } else {
            leftRotations++;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resultBitmap = Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
        return resultBitmap;
    }

    // Returns a copy of src with every pixel of fromColor set to targetColor
    public Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {

        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // Matches exact ARGB values only, so partly transparent or near-black pixels keep their
        // color. For example, a 500 by 500 bitmap fills an array of 250000 ints.
        for (int x = 0; x < pixels.length; ++x) {
            pixels[x] = pixels[x] == fromColor ? targetColor : pixels[x];
        }
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
     * When the resolver returns no cursor, it falls back to the Uri's own path; the cursor is
     * closed in finally on every path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null,
                null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_save:
                // Hides the GPU view before the container is drawn.
                gpuImage.setVisibility(View.GONE);
                saveAndShare();
                break;

            case R.id.lnl_filter:
                // In the editing phase this tab shows only the filter list and clears the overlay
                // edit states. In the rotation phase it closes the screen.
                if (isEditDone) {
                    if (activeTextOverlay != null) {
                        activeTextOverlay.setInEdit(false);
                    }
                    if (activeEditable != null) {
                        activeEditable.setInEdit(false);
                    }
                    mode = "filter";
                    fontLayout.setVisibility(View.GONE);
                    textInputLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    filterList.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    highlightFilterTab();

                } else {
                    finish();
                }
                break;

            // Returns from the font list to the text tools panel.
            case R.id.img_back_font:
                fontLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.lnl_close_text:
                // In the editing phase this tab opens the text tools and adds a new text view
                // right away.
                if (isEditDone) {
                    backBgButton.setVisibility(View.VISIBLE);
                    backgroundLayout.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    fontLayout.setVisibility(View.GONE);
                    textInputLayout.setVisibility(View.GONE);
                    highlightCloseTab();
                    addTextView();

                } else {
                    // Before editing is confirmed, this tab rotates the photo left. Rotation
                    // always starts from savedBitmap, at the net angle of all taps so far, so
                    // after one right tap a left tap shows the original again.
                    int degrees = (leftRotations - rightRotations + 1) * 90;
                    photoView.setImageBitmap(rotateBitmap(savedBitmap,
                            -degrees, false));
                }

                break;

            case R.id.lnl_shape:

                // Shows the shape list and sets mode to "shape" so a tap in the list places a
                // shape. fullColor is set to false here and to true for stickers; how the adapter
                // uses it is decided inside the adapter.
                if (isEditDone) {
                    fontLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    mode = "shape";
                    backgroundLayout.setVisibility(View.VISIBLE);
                    textInputLayout.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    currentItems.clear();
                    currentItems.addAll(GalleryUtils.getShapeItems());
                    mainAdapter.fullColor = false;
                    mainAdapter.notifyDataSetChanged();
                    highlightShapeTab();
                    backBgButton.setVisibility(View.GONE);
                } else {
                    // Before editing is confirmed, this tab rotates right from savedBitmap to
                    // the net angle. For example, a third right tap with no left tap gives 270.
                    int degrees = (rightRotations - leftRotations + 1) * 90;
                    photoView.setImageBitmap(rotateBitmap(savedBitmap, degrees, true));
                }

                break;

            case R.id.lnl_done_sticker:

                // Turns off photo interaction and clears the overlay edit states before either
                // branch runs.
                photoView.setEnabled(false);
                photoView.setClickable(false);
                gpuImage.setEnabled(false);
                photoView.setSelected(false);
                mode = "";
                gpuImage.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
                textInputLayout.setVisibility(View.GONE);
                if (activeTextOverlay != null) {
                    activeTextOverlay.setInEdit(false);
                }
                if (activeEditable != null) {
                    activeEditable.setInEdit(false);
                }
                textLayout.setVisibility(View.INVISIBLE);
                // The first tap ends the rotation phase. It swaps the tab icons, shows the save,
                // filter and shape tabs, builds the filter preview from the container as it looks
                // now, and opens the filter tab.
                if (!isEditDone) {
                    isEditDone = true;
                    closeTextIcon.setImageResource(R.drawable.custom_menutext);
                    doneIcon.setImageResource(R.drawable.custom_menusticker);
                    filterIcon.setImageResource(R.drawable.custom_menufilter);
                    shapeIcon.setImageResource(R.drawable.custom_menushape);
                    saveButton.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.VISIBLE);
                    shapeButton.setVisibility(View.VISIBLE);
                    backgroundLayout.setVisibility(View.GONE);
                    prepareFilterPreview();
                    highlightFilterTab();
                    filterList.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                } else {
                    // Later taps show the basic sticker list with mode set to the empty string. A
                    // tap in that list reaches the default branch of the item listener, which
                    // loads a sticker category and sets mode to "sticker".
                    textLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    currentItems.clear();
                    currentItems.addAll(GalleryUtils.getBasicStickers());
                    mainAdapter.fullColor = true;
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                    highlightStickerTab();
                }

                break;

            case R.id.lnl_removeShape:
                // Removes the selected overlay from the container. Removing it from stickerViews
                // has no effect when the overlay is a shape.
                imageContainer.removeView(selectedOverlay);
                stickerViews.remove(selectedOverlay);

                // After removal, the panel returns to the shape list or the sticker categories
                // depending on which kind of overlay was tapped. Any other mode leaves the panels
                // as they are.
                if (mode.equalsIgnoreCase("clickShape")) {
                    mode = "shape";
                    fontLayout.setVisibility(View.GONE);
                    colorPanelLayout.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    currentItems.clear();
                    backgroundLayout.setVisibility(View.VISIBLE);
                    currentItems.addAll(GalleryUtils.getShapeItems());
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    highlightShapeTab();
                } else if (mode.equalsIgnoreCase("clickSticker")) {
                    mode = "";
                    fontLayout.setVisibility(View.GONE);
                    colorPanelLayout.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    currentItems.clear();
                    backgroundLayout.setVisibility(View.VISIBLE);
                    currentItems.addAll(GalleryUtils.getBasicStickers());
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    highlightStickerTab();
                }

                break;

            case R.id.lnl_rotateLeftShape:
                int degrees = 90;
                // The overlay's current rendered drawing cache is rotated, not its source
                // resource, so earlier rotations carry forward and each tap turns it 90 more.
                selectedOverlay.buildDrawingCache();
                Bitmap bitmap = selectedOverlay.getDrawingCache();
                selectedOverlay.setImageBitmap(rotateBitmap(bitmap,
                        -degrees, false));
                break;

            // Same as the left rotation, but turns the overlay's current drawing 90 degrees
            // clockwise.
            case R.id.lnl_rotateRightShape:
                int rightDegrees = 90;
                selectedOverlay.buildDrawingCache();
                Bitmap rightBitmap = selectedOverlay.getDrawingCache();
                selectedOverlay.setImageBitmap(rotateBitmap(rightBitmap,
                        rightDegrees, true));
                break;

            case R.id.lnl_doneShape:
                // Closes the color panel without removing the overlay, and returns to the same
                // list that the remove button returns to.
                if (mode.equalsIgnoreCase("clickShape")) {
                    mode = "shape";
                    fontLayout.setVisibility(View.GONE);
                    colorPanelLayout.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    currentItems.clear();
                    backgroundLayout.setVisibility(View.VISIBLE);
                    currentItems.addAll(GalleryUtils.getShapeItems());
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    highlightShapeTab();
                } else if (mode.equalsIgnoreCase("clickSticker")) {
                    mode = "";
                    fontLayout.setVisibility(View.GONE);
                    colorPanelLayout.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.VISIBLE);
                    currentItems.clear();
                    backgroundLayout.setVisibility(View.VISIBLE);
                    currentItems.addAll(GalleryUtils.getBasicStickers());
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    highlightStickerTab();
                }

                break;

            case R.id.img_done_editext:
                // Hides the input field and returns to the text tools.
                textInputLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                GalleryUtils.showKeyboard(this);
                break;

            case R.id.img_back_bg:
                // Goes back one step depending on mode. From the text color palette it returns to
                // the text tools, and from a sticker set it returns to the category list with mode
                // cleared.
                if (mode.equalsIgnoreCase("setColorText")) {
                    backgroundLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                } else if (mode.equalsIgnoreCase("colorShape")) {
                    fontLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    textInputLayout.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    currentItems.clear();
                    currentItems.addAll(GalleryUtils.getShapeItems());
                    mainAdapter.notifyDataSetChanged();
                } else if (mode.equalsIgnoreCase("sticker")) {
                    mode = "";
                    textLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    currentItems.clear();
                    currentItems.addAll(GalleryUtils.getBasicStickers());
                    mainAdapter.notifyDataSetChanged();
                    backBgButton.setVisibility(View.GONE);
                }
                break;

            case R.id.row_lnl_fonttext:
                // The text actions all need at least one text view. With none they show a toast
                // and stop.
                if (textViews.size() == 0) {
                    GalleryUtils.showToast("Enter text, please!", ActivityShowPhoto.this);
                    break;
                }
                fontLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                break;

            case R.id.row_lnl_add_text:
                addTextView();
                break;

            case R.id.row_lnl_edt_text:

                if (textViews.size() == 0) {
                    GalleryUtils.showToast("Enter text, please!", ActivityShowPhoto.this);
                    break;
                }

                // Read before setText so the caret can be placed at the end of the copied text.
                int length = currentText.getText().toString().length();

                textInput.requestFocus();

                GalleryUtils.forceShowKeyboard(this);

                textInputLayout.setVisibility(View.VISIBLE);
                backgroundLayout.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);
                textInput.setText(""
                        + currentText.getText().toString());
                textInput.setEnabled(true);
                textInput.setSelection(length);
                // Each change in the input field is copied into the current text view, so the
                // overlay updates while the user types.
                textInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        currentText.setText(""
                                + s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                break;

            case R.id.row_lnl_delete_text:
                if (textViews.size() == 0) {
                    GalleryUtils.showToast("Enter text, please!", ActivityShowPhoto.this);
                    break;
                }
                // Removes the selected text view from the container and from textViews. The
                // last text left, if any, becomes the selected one.
                imageContainer.removeView(currentText);
                textViews.remove(currentText);
                if (textViews.size() > 0) {
                    currentText = textViews.get(textViews.size() - 1);
                }

                break;

            case R.id.row_lnl_text_color:

                if (textViews.size() == 0) {
                    GalleryUtils.showToast("Enter text, please!", ActivityShowPhoto.this);
                    break;
                }

                // Puts the palette into the main list. In "setColorText" mode a tap in that list
                // reads the item's getResId() as a color and applies it to the current text.
                mode = "setColorText";
                backgroundLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
                currentItems.clear();
                currentItems.addAll(GalleryUtils.getPaletteColors());
                mainAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        bindViews();

        // The photo's file path comes from the "PATHCAMERA" extra, and loadSourceImage decodes it
        // below.
        imagePath = getIntent().getStringExtra("PATHCAMERA");

        filterItems = GalleryUtils.getFilterItems();
        colorItems = GalleryUtils.getHighlightColors();

        // currentItems must exist before any adapter is built, because the adapters hold this same
        // list.
        currentItems = new ArrayList<>();

        itemAdapter = new ShapeAdapter(currentItems, this);

        overlayViews = new ArrayList<>();

        loadSourceImage();

        // Attaches pinch-zoom and pan handling to the photo view.
        photoViewAttacher = new PhotoViewAttacher(photoView);


        // Fills the initial background items while mode is still "background", before mainAdapter
        // is built on the list.
        loadColorAndShapeItems();

        mainAdapter = new BackgroundAdapter(currentItems, this, true);

        cropBgList.setHeaderDividersEnabled(true);
        cropBgList.setFooterDividersEnabled(true);
        cropBgList.setAdapter(mainAdapter);

        cropBgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 only removes the existing shape. Any other position replaces it, so
                // at most one shape from this list is in the container at a time. For example, a
                // first pick raises shapeCount from 0 to 1 and adds a shape; a second pick raises
                // it to 2, removes the old shape, raises it to 3 and adds the new one.
                if (mode.equalsIgnoreCase("shape")) {

                    Size model = currentItems.get(position);

                    if (position == 0) {
                        if (shapeCount != 0) {
                            imageContainer.removeView(currentShapeView);
                        }
                    } else {
                        if (shapeCount != 0) {
                            shapeCount++;
                            imageContainer.removeView(currentShapeView);
                        }
                        shapeCount++;
                        addShapeView(model);
                    }

                } else if (mode.equalsIgnoreCase("background")) {

                    Size model = currentItems.get(position);
                    // The item's resource is either a color or a repeat-pattern drawable, and
                    // either one can serve as the container background.
                    imageContainer.setBackgroundResource(model.getResId());

                } else if (mode.equalsIgnoreCase("sticker")) {

                    backBgButton.setVisibility(View.VISIBLE);
                    Size model = currentItems.get(position);
                    addStickerView(model.getResId());
                } else if (mode.equalsIgnoreCase("setColorText")) {
                    Size model = currentItems.get(position);
                    currentText.setTextColor(getResources().getColor(
                            model.getResId()));
                } else {
                    backBgButton.setVisibility(View.VISIBLE);
                    loadStickerCategory(position);
                }
            }
        });


        overlayContainer = new OverlayContainer(this);

        // Edits made in a text overlay are applied back to that overlay, which this callback
        // assumes is a TextOverlay.
        overlayContainer.setOverlayCallback(new OverlayContainer.OverlayCallback() {
            @Override
            public void onTextEdited(View overlayView, String fontName,
                                         String text, int color) {
                ((TextOverlay) overlayView).applyText(fontName, text,
                        color);
            }
        });

        // Makes the container a square as wide as the screen, placed below the tab bar.
        // FilteredRenderTask captures the same screen-width square, so the filtered frame matches
        // the container.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        param.width = screenWidth;
        param.height = screenWidth;
        param.addRule(RelativeLayout.BELOW, R.id.rlt_tab);

        imageContainer.setLayoutParams(param);
        imageContainer.invalidate();

        // Lists the font files in the assets fonts folder for the font picker.
        fontItems = GalleryUtils.listFonts(this, "fonts");

        fontAdapter = new FontAdapter(fontItems, this, fontChangeListener);
        fontList.setAdapter(fontAdapter);

        bindShapeViews();

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The progress is divided by ten to give the alpha. For example, progress 6 gives
                // 0.6, the alpha a new shape starts with.
                selectedOverlay.setAlpha(progress / 10.0f);
            }
        });

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> hListView, View view, int position, long id) {
                // The item comes from the adapter bound at tap time, either a shape's palette or a
                // sticker's palette, and its getResId() is used as a color resource.
                Size model = (Size) hListView.getItemAtPosition(position);
                // ImageView.setColorFilter with a color int tints the image in SRC_ATOP mode, so
                // only its visible pixels take the color.
                selectedOverlay.setColorFilter(getResources().getColor(
                        model.getResId()));
            }
        });

        // Keeps the back button hidden at start while sourceTag is empty.
        if (sourceTag.equalsIgnoreCase("")) {
            backBgButton.setVisibility(View.GONE);
        }

        // A filter pick builds a filter for the item's category, applies it or keeps the same-type
        // filter, sets its intensity, renders, and then captures the result in the background.
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> hListView, View view, int position, long id) {

                view.setSelected(true);

                Folder item = (Folder) hListView.getItemAtPosition(position);

                GPUImageFilter filter = FilterFactory
                        .createFilter(ActivityShowPhoto.this, item.getCategory());

                applyFilter(filter);

                // Intensities above 100 leave the filter at its current strength. The null check
                // covers the case where no FilterIntensity has been made yet.
                if (item.getIntensity() <= 100 && filterIntensity != null) {
                    filterIntensity.adjust(item.getIntensity());
                }

                gpuImage.requestRender();
                isFiltered = true;
                new FilteredRenderTask().execute();
            }
        });

    }

    /**
     * Captures the GPU view's rendered output as a square bitmap of screen width off the UI
     * thread. It then shows the bitmap in photoView and stores it as filteredBitmap, which
     * saveAndShare uses later.
     */
    class FilteredRenderTask extends AsyncTask<Void, Void, Bitmap> {

        Bitmap resultBitmap;

        @Override
        protected Bitmap doInBackground(Void... param) {

            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // capture waits for the GPU view to render. If it is interrupted, resultBitmap stays
            // null and null is delivered to the UI thread.
            try {
                resultBitmap = gpuImage.capture(screenWidth,
                        screenWidth);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return resultBitmap;
        }

        /**
         * Runs on the UI thread, where photoView may be changed.
         */
        protected void onPostExecute(Bitmap result) {
            deliverResult(result);
        }

        private void deliverResult(Bitmap bitmap) {
            photoView.setImageBitmap(bitmap);
            filteredBitmap = bitmap;
            super.onPostExecute(bitmap);
        }

    }
}
