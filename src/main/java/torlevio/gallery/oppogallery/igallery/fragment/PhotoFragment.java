/*
 * Lists every image and video in one grid grouped under sticky day headers. reloadPhotos empties
 * the shared photos list and starts two asynchronous loads, one for each media kind. Each callback
 * appends its rows, re-sorts the whole list with PhotoDateComparator, reassigns section ids by day
 * string, binds a new StickyGridAdapter and scrolls to the position saved in
 * IntentKeys.gridPosition. Selection is a flag on each MediaItem. Taps toggle it in selection mode
 * and report the adapter's selected items to the host, which must implement PhotoListener.
 */
package torlevio.gallery.oppogallery.igallery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gallery.oppogallery.igallery.R;

import torlevio.gallery.oppogallery.igallery.ActivityDetailPhoto;
import torlevio.gallery.oppogallery.igallery.adapter.StickyGridAdapter;
import torlevio.gallery.oppogallery.igallery.model.IntentKeys;
import torlevio.gallery.oppogallery.igallery.model.MediaItem;
import torlevio.gallery.oppogallery.igallery.model.MediaList;
import torlevio.gallery.oppogallery.igallery.util.PhotoCursorLoader;
import torlevio.gallery.oppogallery.igallery.util.PhotoDateComparator;
import torlevio.gallery.oppogallery.igallery.util.PhotoMediaLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shows all photos in a grid with sticky headers, one section per day.
 */
public class PhotoFragment extends Fragment {
    private StickyGridHeadersGridView gridView;
    private ArrayList<MediaItem> selectedPhotos;
    private ArrayList<MediaItem> photos;
    private StickyGridAdapter photoAdapter;
    /**
     * Static, so it is shared by all instances and never reset. Ids keep growing: after days get
     * ids 1 and 2, the next new day in any instance gets 3.
     */
    private static int nextSectionId = 1;
    /**
     * Maps a formatted day to its section id. It is not cleared on reload, so a day keeps the id
     * it first received for the life of this fragment.
     */
    private Map<String, Integer> sectionIds;
    private boolean selectionMode;

    public interface PhotoListener {
        void onPhotosChanged();

        void onSelectionChanged(ArrayList<MediaItem> photos);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private ItemClickListener() {
        }

        /**
         * position indexes photos directly, so the grid order must match the order of photos.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (PhotoFragment.this.selectionMode) {
                PhotoFragment.this.selectedPhotos.clear();
                PhotoFragment.this.photos.get(position).setSelected(!PhotoFragment.this.photos.get(position).isSelected());
                PhotoFragment.this.photoAdapter.notifyDataSetChanged();
                PhotoFragment.this.selectedPhotos = PhotoFragment.this.photoAdapter.getSelectedItems();
                PhotoFragment.this.listener.onSelectionChanged(PhotoFragment.this.selectedPhotos);
                if (PhotoFragment.this.selectedPhotos.size() == 0) {
                    PhotoFragment.this.selectionMode = false;
                    return;
                }
                return;
            }

            Intent intent = new Intent(PhotoFragment.this.getActivity(), ActivityDetailPhoto.class);
            intent.putExtra("position", position);
            // The detail screen receives the adapter's item list, not photos.
            intent.putExtra("photo_detail", new MediaList(PhotoFragment.this.photoAdapter.getItems()));
            // The saved position is used to scroll back after the next load. The override of onDestroy()
            // resets it to 0.
            IntentKeys.gridPosition = position;
            PhotoFragment.this.startActivity(intent);
        }
    }

    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private ItemLongClickListener() {
        }

        /**
         * Starts selection mode by marking the pressed item. Returning true consumes the long
         * press, so no click follows it.
         */
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            PhotoFragment.this.selectedPhotos.clear();
            PhotoFragment.this.selectionMode = true;
            PhotoFragment.this.photos.get(position).setSelected(true);
            PhotoFragment.this.photoAdapter.notifyDataSetChanged();
            PhotoFragment.this.selectedPhotos = PhotoFragment.this.photoAdapter.getSelectedItems();
            PhotoFragment.this.listener.onSelectionChanged(PhotoFragment.this.selectedPhotos);
            return true;
        }
    }

    private PhotoListener listener;
    private PhotoMediaLoader photoLoader;

	public PhotoFragment() {
		this.photos = new ArrayList<>();
		this.selectedPhotos = new ArrayList<>();
		this.sectionIds = new HashMap<>();
		this.selectionMode = false;
	}

	public static PhotoFragment newInstance() {
		return new PhotoFragment();
	}

	/**
	 * Scales seconds to milliseconds and formats with MMMM dd, yyyy in the default zone and
	 * locale. For example, 86400 becomes 86,400,000 ms, which gives January 02, 1970 with a UTC
	 * default and an English locale.
	 */
	public static String formatDate(long totalSeconds) {
		TimeZone timeZone = TimeZone.getDefault();
		System.setProperty("user.timezone", timeZone.getID());
		TimeZone.setDefault(timeZone);
		return new SimpleDateFormat("MMMM dd, yyyy").format(new Date(1000 * totalSeconds));
	}

	/**
	 * Reads each row by column name into a MediaItem flagged as video and closes the cursor. It
	 * then sorts all of photos, including items from the image load, and assigns a section id to
	 * every item.
	 */
	private void loadVideosFromCursor(Cursor cursor) {
		while (cursor.moveToNext()) {
			// The grouping below reads the formatted day as the section key.
			String data = cursor.getString(cursor.getColumnIndex("_data"));
			long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
			String folder = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
			String size = cursor.getString(cursor.getColumnIndex("_size"));
			MediaItem item = new MediaItem();
			item.setDateAdded(dateAdded);
			item.setPath(data);
			item.setDay(formatDate(dateAdded));
			item.setName(folder);
			item.setSelected(false);
			item.setSize(size);
			item.setVideo(true);
			this.photos.add(item);
		}
		cursor.close();
		Collections.sort(this.photos, new PhotoDateComparator());
		// Items sharing a date string share one header section id
		ListIterator<MediaItem> it = this.photos.listIterator();
		while (it.hasNext()) {
			MediaItem item = it.next();
			String day = item.getDay();
			if (this.sectionIds.containsKey(day)) {
				item.setSectionId(this.sectionIds.get(day));
			} else {
				item.setSectionId(nextSectionId);
				this.sectionIds.put(day, nextSectionId);
				nextSectionId++;
			}
		}
	}

	/**
	 * The two loads run concurrently and both append to photos, so the callback that completes
	 * last produces the full sorted list.
	 */
	private void reloadPhotos() {
		this.photos.clear();
		loadVideos();
		loadImages();
	}

	private void loadVideos() {

		new PhotoCursorLoader(getActivity()).load(new PhotoCursorLoader.CursorCallback() {
			public void onCursorLoaded(Cursor cursor) {
				PhotoFragment.this.loadVideosFromCursor(cursor);
				PhotoFragment.this.bindAdapter();
				// Scrolls back to the position saved when the detail screen was last opened.
				PhotoFragment.this.gridView.setSelection(IntentKeys.gridPosition);
			}
		});
	}

	private void loadImages() {
		this.photoLoader = new PhotoMediaLoader(getActivity());
		this.photoLoader.loadMedia(new PhotoMediaLoader.MediaCallback() {
			public void onMediaLoaded(Cursor cursor) {
				PhotoFragment.this.loadImagesFromCursor(cursor);
				PhotoFragment.this.bindAdapter();
				PhotoFragment.this.gridView.setSelection(IntentKeys.gridPosition);
			}
		});
	}

	/**
	 * Builds a new adapter over photos on every call and attaches new listener instances to the
	 * grid.
	 */
	private void bindAdapter() {
		this.photoAdapter = new StickyGridAdapter(getActivity(), this.photos);
		this.gridView.setAdapter(this.photoAdapter);
		this.gridView.setOnItemClickListener(new ItemClickListener());
		this.gridView.setOnItemLongClickListener(new ItemLongClickListener());
	}

	/**
	 * Same steps as loadVideosFromCursor, except that items are flagged as images.
	 */
	private void loadImagesFromCursor(Cursor cursor) {
		while (cursor.moveToNext()) {
			String data = cursor.getString(cursor.getColumnIndex("_data"));
			long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
			String folder = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
			String size = cursor.getString(cursor.getColumnIndex("_size"));
			MediaItem item = new MediaItem();
			item.setDateAdded(dateAdded);
			item.setPath(data);
			item.setDay(formatDate(dateAdded));
			item.setName(folder);
			item.setSelected(false);
			item.setVideo(false);
			item.setSize(size);
			this.photos.add(item);
		}
		cursor.close();
		Collections.sort(this.photos, new PhotoDateComparator());
		for (int i = 0; i < this.photos.size(); i++) {
			MediaItem item = this.photos.get(i);
			String day = item.getDay();
			if (this.sectionIds.containsKey(day)) {
				item.setSectionId(this.sectionIds.get(day));
			} else {
				item.setSectionId(nextSectionId);
				this.sectionIds.put(day, nextSectionId);
				nextSectionId++;
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photo, container, false);
	}

	/**
	 * Must run before any load callback, since those use gridView; onViewCreated calls it.
	 */
	private void initViews(View rootView) {
		this.gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.gv_photo);
	}

	public void onResume() {
		super.onResume();
		reloadPhotosAndSelection();
	}

	public void onDestroy() {
		IntentKeys.gridPosition = 0;
		super.onDestroy();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.listener = (PhotoListener) activity;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	public ArrayList<MediaItem> getPhotos() {
		return this.photos;
	}

	public void notifyAdapter() {
		this.photoAdapter.notifyDataSetChanged();
	}

	/**
	 * The empty selection is reported right away, before the asynchronous loads deliver their
	 * results.
	 */
	public void reloadPhotosAndSelection() {
		reloadPhotos();
		this.selectedPhotos.clear();
		this.listener.onSelectionChanged(this.selectedPhotos);
	}

	/**
	 * Unmarks the selected items, then replaces the adapter instead of notifying it, which
	 * rebuilds the grid. Finally it reports an empty selection to the host.
	 */
	public void exitSelectionMode() {
		ArrayList<MediaItem> photos = this.photoAdapter.getSelectedItems();
		for (int i = 0; i < photos.size(); i++) {
			photos.get(i).setSelected(false);
		}
		this.photoAdapter = new StickyGridAdapter(getActivity(), this.photos);
		this.gridView.setAdapter(this.photoAdapter);
		this.selectionMode = false;
		this.selectedPhotos.clear();
		this.listener.onSelectionChanged(this.selectedPhotos);
	}

	/**
	 * Removes marked items in place, stepping i back after each removal to re-check the item
	 * shifted into that slot. It then leaves selection mode through clearSelection without
	 * reporting to the host.
	 */
	public void deleteSelectedPhotos() {
		int i = 0;
		while (i < this.photos.size()) {
			if (this.photos.get(i).isSelected()) {
				this.photos.remove(i);
				i--;
			}
			i++;
		}
		this.photoAdapter.notifyDataSetChanged();
		clearSelection();
	}

	/**
	 * Only sets the flag and marks no item, so the next tap toggles the first mark.
	 */
	public void enterSelectionMode() {
		this.selectionMode = true;
	}

	public ArrayList<MediaItem> getSelectedPhotos() {
		return this.photoAdapter.getSelectedItems();
	}

	/**
	 * Unlike exitSelectionMode, this keeps the current adapter and does not report the change to
	 * the host.
	 */
	public void clearSelection() {
		ArrayList<MediaItem> photos = this.photoAdapter.getSelectedItems();
		for (int i = 0; i < photos.size(); i++) {
			photos.get(i).setSelected(false);
		}
		this.photoAdapter.notifyDataSetChanged();
		this.selectionMode = false;
	}

	public int getPhotoCount() {
		return this.photos.size();
	}
}
