/*
 * Shows a photo source as a grid of folders and photos, loading each page on a background thread
 * and keeping the user's choices in step with the holder. Item clicks, back navigation and the
 * scroll listener all go through loadMedia. Page 0 clears the listing and selections and installs
 * a new adapter on the UI thread; the worker then calls the subclass's onLoadMedia, and
 * loadMediaFinished filters the page and appends it on the UI thread. currentFolder and
 * fetchingInProgress are guarded by the instance lock and checked at each hand-off, so a result
 * from an aborted or replaced load is dropped. createPreview must run before any load because it
 * sets gridView; showPreview does both in that order.
 */
package print.io.photosource.defaultgenericimpl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import print.io.R;
import print.io.photosource.PhotoSource;
import print.io.photosource.PhotoSourceNavigator;
import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.PhotoSourceNavigatorHolder.SelectionButtonMode;
import print.io.photosource.defaultgenericimpl.items.BackItem;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;
import print.io.piopublic.PhotoData;

import unnamed.CollectionHelper;
import unnamed.StringUtils;

public abstract class DefaultPhotoSourceNavigator<S extends PhotoSource> implements PhotoSourceNavigator<S> {
    /**
     * One page returned by onLoadMedia: the items to append, a message shown in an information
     * dialog when not blank, and whether a further page exists, which decides if scroll paging
     * stays attached.
     */
    public interface LoadMediaResult {
        List<? extends Item> getItems();

        String getMessage();

        boolean hasMoreMedia();
    }

    private static final int DEFAULT_ITEMS_PER_PAGE = 40;

    private DefaultPhotoSourceAdapter<S> adapter;
    /**
     * Backing list shared with the adapter. Page 0 clears it and, inside a folder, puts a BackItem
     * first; later pages are appended only on the UI thread.
     */
    private List<Item> currentMediaItems = new ArrayList<>(100);
    private Folder currentFolder;
    /**
     * Zero-based page last requested for currentFolder; the scroll listener asks for currentPage +
     * 1.
     */
    private int currentPage;
    /**
     * True from loadMedia until the UI thread applies the result or abortCurrentLoad runs. It
     * blocks scroll-triggered loads and makes late results be discarded.
     */
    private boolean fetchingInProgress;
    private GridView gridView;

    /**
     * Selected photos of the current listing only, each carrying the index the holder assigned it;
     * cleared on every page-0 load.
     */
    private List<Photo> selectedPhotos = new LinkedList<>();

    /**
     * Parent folders to return to; the folder being shown is not on it, and the root (null) is
     * never pushed.
     */
    protected Stack<Folder> folderPath = new Stack<>();

    protected Activity activity;
    protected PhotoSourceNavigatorHolder holder;
    protected S photoSource;

    /**
     * BackItem pops the parent, or goes to the root when the stack is empty; Folder pushes the
     * current folder (unless at the root) and opens page 0 of the clicked one; Photo toggles its
     * selection.
     */
    private OnItemClickListener itemOnClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Item item = (Item) arg0.getItemAtPosition(position);

            if (item instanceof BackItem) {
                loadMedia(folderPath.isEmpty() ? null : folderPath.pop(), 0);
            } else if (item instanceof Folder) {
                if (currentFolder != null) {
                    folderPath.push(currentFolder);
                }
                loadMedia((Folder) item, 0);
            } else if (item instanceof Photo) {
                Photo photo = (Photo) item;
                if (!photo.isSelected()) {
                    onPhotoSelected(photo);
                } else {
                    onPhotoUnselected(photo);
                }
                // Selection flags were changed on the Photo objects in place, so the grid must be
                // told to redraw them.
                adapter.notifyDataSetChanged();
            }
        }
    };

    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0) {
                // Near-end test. Example: 41 items, 10 visible from position 30 gives 40 >= 40, so
                // the next page is requested once no fetch is running.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && !fetchingInProgress) {
                    loadMedia(currentFolder, currentPage + 1);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    public DefaultPhotoSourceNavigator(S photoSource, PhotoSourceNavigatorHolder holder) {
        this.photoSource = photoSource;
        this.holder = holder;
        activity = holder.getActivity();
    }

    /**
     * Counts Photo items only, leaving out the BackItem and folders, so it can be compared with
     * selectedPhotos.size().
     */
    private int getPhotosCount() {
        int photosCount = 0;
        for (Item item : currentMediaItems) {
            if (item instanceof Photo) {
                photosCount++;
            }
        }
        return photosCount;
    }

    private boolean hasSelectableMedia() {
        for (Item item : currentMediaItems) {
            if (item instanceof Photo) {
                return true;
            }
        }
        return false;
    }

    /**
     * State is updated under the lock before any thread starts, so a worker or UI step from an
     * earlier call sees the new folder and stops.
     */
    private void loadMedia(final Folder folder, final int page) {
        synchronized (this) {
            holder.showProgressDialog();

            fetchingInProgress = true;
            currentFolder = folder;
            currentPage = page;

            final Thread loadMedia = new Thread() {
                @Override
                public void run() {
                    synchronized (DefaultPhotoSourceNavigator.this) {
                        // Identity check: if another loadMedia switched folders, or
                        // abortCurrentLoad cleared the flag, before this thread ran, it quits
                        // without fetching.
                        if (folder != currentFolder || !fetchingInProgress) {
                            return;
                        }
                    }
                    // The fetch runs outside the lock so the UI thread, which locks in the result
                    // step, is not held up by it.
                    final LoadMediaResult result = onLoadMedia(folder, page, getItemsPerPage());
                    loadMediaFinished(result, folder);
                }
            };

            // For page 0 the thread is started from the UI runnable, so the fresh adapter is in
            // place before the result step calls notifyDataSetChanged. The scroll listener is
            // detached until a result reports more media.
            if (page == 0) {
                selectedPhotos.clear();
                currentMediaItems.clear();
                if (folder != null) {
                    currentMediaItems.add(createBackItem());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = createAdapter(activity, photoSource);
                        adapter.setItems(currentMediaItems);
                        gridView.setAdapter(adapter);
                        gridView.setOnScrollListener(null);
                        loadMedia.start();
                    }
                });
            } else {
                // Later pages keep the existing adapter and list and only fetch.
                loadMedia.start();
            }
        }
    }

    private void loadMediaFinished(final LoadMediaResult result, final Folder folder) {
        if (result != null) {
            synchronized (this) {
                // Drops a result whose folder is no longer current or whose load was aborted.
                if (currentFolder != folder || !fetchingInProgress) {
                    return;
                }

                List<? extends Item> mediaItems = result.getItems();

                // Photos whose image URL is already listed are removed from the page list in
                // place.
                removeDuplicatePhotos(mediaItems);

                if (CollectionHelper.isNotEmpty(mediaItems)) {
                    // Off the UI thread, marks photos the holder already has selected and sets
                    // their resolution warnings.
                    updateSelectedPhotos(mediaItems);
                    setResolutionWarnings(mediaItems);
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DefaultPhotoSourceNavigator.this) {
                        // Checked again because navigation or abort can happen between the worker
                        // finishing and this runnable running.
                        if (folder != currentFolder || !fetchingInProgress) {
                            return;
                        }

                        // The adapter shows currentMediaItems, so the page is appended here on the
                        // UI thread, just before the adapter is told.
                        if (CollectionHelper.isNotEmpty(result.getItems())) {
                            currentMediaItems.addAll(result.getItems());
                        }

                        // Paging stays on only while the source reports more pages, so scrolling
                        // stops asking after the last one.
                        gridView.setOnScrollListener(result.hasMoreMedia() ? onScrollListener : null);

                        updateSelectionButtonMode();
                        adapter.notifyDataSetChanged();
                        holder.onPreviewChanged();

                        holder.dismissProgressDialog();
                        fetchingInProgress = false;

                        if (StringUtils.isNotBlank(result.getMessage())) {
                            holder.showInformationDialog(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * The holder returns the photo's index in its overall selection, or -1 when it refuses the
     * photo. The boolean lets selectionButtonOnClick stop at the first refusal.
     */
    private boolean onPhotoSelected(Photo photo) {
        PhotoData photoData = createPhotoData(photo);

        int indexOfPhoto = holder.onPhotoSelected(photoData);

        if (indexOfPhoto != -1) {
            photo.setSelected(true);
            photo.setIndexOfPhoto(indexOfPhoto);
            selectedPhotos.add(photo);

            updateSelectionButtonMode();
            return true;
        }

        return false;
    }

    /**
     * After removal, later indexes shift down by one. Example: indexes 0, 1, 2 with 1 unselected
     * leaves the last photo at 1.
     */
    private void onPhotoUnselected(Photo photo) {
        int indexOfPhoto = photo.getIndexOfPhoto();

        holder.onPhotoUnselected(photo.getImageUrl());
        photo.setSelected(false);
        photo.setIndexOfPhoto(-1);
        selectedPhotos.remove(photo);

        updateSelectionButtonMode();

        for (Photo selectedPhoto : selectedPhotos) {
            if (selectedPhoto.getIndexOfPhoto() > indexOfPhoto) {
                selectedPhoto.setIndexOfPhoto(selectedPhoto.getIndexOfPhoto() - 1);
            }
        }
    }

    /**
     * Compares image URLs against Photo items already listed. Folders and back items in the page
     * are kept, and a null or empty page is left alone.
     */
    private void removeDuplicatePhotos(List<? extends Item> mediaItems) {
        if (CollectionHelper.isNotEmpty(mediaItems)) {
            List<Photo> currentPhotos = new ArrayList<>(currentMediaItems.size());

            for (Item item : currentMediaItems) {
                if (item instanceof Photo) {
                    currentPhotos.add((Photo) item);
                }
            }

            for (Iterator<? extends Item> it = mediaItems.iterator(); it.hasNext();) {
                Item item = it.next();
                if (item instanceof Photo) {
                    Photo photo = Photo.findByImageUrl(currentPhotos, ((Photo) item).getImageUrl());
                    if (photo != null) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Each photo's warning flag comes from the holder, judged on its width and height.
     */
    private void setResolutionWarnings(List<? extends Item> mediaItems) {
        for (Item item : mediaItems) {
            if (item instanceof Photo) {
                Photo photo = (Photo) item;
                photo.setShowResolutionWarning(holder.hasResolutionWarning(photo.getWidth(), photo.getHeight()));
            }
        }
    }

    /**
     * Restores selection state for a new page from the holder's list, matched by image URL, adding
     * matches to selectedPhotos with the holder's index.
     */
    private void updateSelectedPhotos(List<? extends Item> mediaItems) {
        List<PhotoData> allSelectedPhotos = holder.getSelectedPhotos();
        for (Item item : mediaItems) {
            if (item instanceof Photo) {
                Photo photo = (Photo) item;
                PhotoData photoData = PhotoData.findByImageUrl(allSelectedPhotos, photo.getImageUrl());
                if (photoData != null) {
                    photo.setSelected(true);
                    photo.setIndexOfPhoto(photoData.getIndexOfPhoto());
                    selectedPhotos.add(photo);
                }
            }
        }
    }

    /**
     * No photos listed gives NONE. When the holder is at its maximum, DESELECT_ALL shows if any
     * photo here is selected, otherwise NONE. Otherwise DESELECT_ALL shows only when every listed
     * photo is selected, else SELECT_ALL.
     */
    private void updateSelectionButtonMode() {
        if (hasSelectableMedia()) {
            if (holder.isMaxPhotosSelected()) {
                holder.setSelectionButtonMode(selectedPhotos.isEmpty() ? SelectionButtonMode.NONE : SelectionButtonMode.DESELECT_ALL);
            } else {
                holder.setSelectionButtonMode(selectedPhotos.size() == getPhotosCount() || holder.isMaxPhotosSelected() ?
                    SelectionButtonMode.DESELECT_ALL : SelectionButtonMode.SELECT_ALL);
            }
        } else {
            holder.setSelectionButtonMode(SelectionButtonMode.NONE);
        }
    }

    /**
     * Clearing the flag makes the pending worker and UI step discard their result; a fetch already
     * running in onLoadMedia still finishes.
     */
    @Override
    public void abortCurrentLoad() {
        synchronized (this) {
            if (fetchingInProgress) {
                holder.dismissProgressDialog();
                fetchingInProgress = false;
            }
        }
    }

    protected DefaultPhotoSourceAdapter<S> createAdapter(Activity activity, S photoSource) {
        return new DefaultPhotoSourceAdapter<S>(activity, photoSource);
    }

    protected BackItem createBackItem() {
        return new BackItem();
    }

    /**
     * The image URL is passed for both of the first two PhotoData arguments.
     */
    public PhotoData createPhotoData(Photo photo) {
        return new PhotoData(photo.getImageUrl(), photo.getImageUrl(), photo.getWidth(), photo.getHeight());
    }

    protected void createPreview(ViewGroup previewLayout) {
        activity.getLayoutInflater().inflate(R.layout.item_photosource_preview_grid, previewLayout, true);
        gridView = (GridView) previewLayout.findViewById(R.id.gridview_photos);
        gridView.setOnItemClickListener(itemOnClickListener);
    }

    /**
     * Page size passed to onLoadMedia; subclasses override it to change paging.
     */
    protected int getItemsPerPage() {
        return DEFAULT_ITEMS_PER_PAGE;
    }

    /**
     * True if any photo or folder is listed; a BackItem alone does not count.
     */
    @Override
    public boolean hasPrintableMedia() {
        for (Item item : currentMediaItems) {
            if (item instanceof Photo || item instanceof Folder) {
                return true;
            }
        }
        return false;
    }

    protected abstract LoadMediaResult onLoadMedia(Folder folder, int page, int itemsPerPage);

    /**
     * Returns to the parent on the stack, or to the root when the stack is empty but a folder is
     * open; at the root it returns false so the caller handles back.
     */
    @Override
    public boolean onNavigateBack() {
        if (!folderPath.isEmpty()) {
            abortCurrentLoad();
            loadMedia(folderPath.pop(), 0);
            return true;
        } else if (currentFolder != null) {
            abortCurrentLoad();
            loadMedia(null, 0);
            return true;
        }
        return false;
    }

    /**
     * Loads the root's first page; folderPath is left as is.
     */
    protected void reloadNavigator() {
        loadMedia(null, 0);
    }

    @Override
    public void selectionButtonOnClick() {
        // Select-all path: taken while some listed photo is unselected and the holder is below its
        // maximum.
        if (selectedPhotos.size() != getPhotosCount() && !holder.isMaxPhotosSelected()) {
            for (Item item : currentMediaItems) {
                if (item instanceof Photo) {
                    Photo photo = (Photo) item;
                    if (!photo.isSelected()) {
                        // Selects in list order and stops at the first photo the holder refuses.
                        if (!onPhotoSelected(photo)) {
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            holder.setSelectionButtonMode(SelectionButtonMode.DESELECT_ALL);
        } else {
            // Deselect path: tells the holder about each selected photo here, then clears local
            // flags and the list.
            for (Photo selectedPhoto : selectedPhotos) {
                holder.onPhotoUnselected(selectedPhoto.getImageUrl());
                selectedPhoto.setSelected(false);
                selectedPhoto.setIndexOfPhoto(-1);
            }
            selectedPhotos.clear();
            adapter.notifyDataSetChanged();
            holder.setSelectionButtonMode(SelectionButtonMode.SELECT_ALL);
        }
    }

    @Override
    public void showPreview(ViewGroup previewLayout) {
        createPreview(previewLayout);
        // Opens the folder on top of folderPath, removing it from the stack, or the root when the
        // stack is empty.
        loadMedia(folderPath.isEmpty() ? null : folderPath.pop(), 0);
    }

    /**
     * Syncs with the holder after outside changes: refreshes indexes and drops photos it no longer
     * lists. The button and grid are refreshed only when a photo was dropped, not for index
     * changes alone.
     */
    @Override
    public void updateSelectedPhotos() {
        boolean selectedPhotosChanged = false;
        List<PhotoData> allSelectedPhotos = holder.getSelectedPhotos();
        for (Iterator<Photo> it = selectedPhotos.iterator(); it.hasNext();) {
            Photo selectedPhoto = it.next();
            PhotoData photoData = PhotoData.findByImageUrl(allSelectedPhotos, selectedPhoto.getImageUrl());
            if (photoData != null) {
                selectedPhoto.setIndexOfPhoto(photoData.getIndexOfPhoto());
            } else {
                selectedPhotosChanged = true;
                selectedPhoto.setSelected(false);
                selectedPhoto.setIndexOfPhoto(-1);
                it.remove();
            }
        }

        if (selectedPhotosChanged) {
            updateSelectionButtonMode();
            adapter.notifyDataSetChanged();
        }
    }
}
