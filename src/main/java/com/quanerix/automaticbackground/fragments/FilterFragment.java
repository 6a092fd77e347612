/*
 * Lets the user preview a photo under GPU filter effects and save the result as a PNG. onCreate
 * reads the image path from the arguments. onCreateView loads a 200x200 source for thumbnails and
 * starts ApplyFiltersTask to render one thumbnail for each entry of FilterHolder.defaults. It then
 * waits for the first layout of fl_collage to load a bitmap of that size into ivMain. A tap on a
 * thumbnail puts that default into FilterHolder.active[0], and updateFilterConfig rebuilds the
 * filter string from every active adjustment. onNextClicked either closes the screen or reads the
 * rendered bitmap back and saves it in SaveFilteredImageTask, which returns the file's URI to the
 * caller.
 */
package com.quanerix.automaticbackground.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.adapters.FilterAdapter;
import com.quanerix.automaticbackground.adjustment.Adjustment;
import com.quanerix.automaticbackground.adjustment.FilterHolder;
import com.quanerix.automaticbackground.listeners.RecyclerItemClickListener;
import com.quanerix.automaticbackground.model.EffectThumbnail;
import com.quanerix.automaticbackground.helpers.BitmapUtils;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Its instance lock is shared by generateThumbnails on the worker thread and onDestroyView on the
 * UI thread.
 */
public class FilterFragment extends Fragment {

    @BindView(R.id.cont_category1)
    ConstraintLayout cont_category1;
    @BindView(R.id.fl_collage)
    FrameLayout fl_collage;
    @BindView(R.id.ivMain)
    ImageGLSurfaceView ivMain;
    @BindView(R.id.rvthumbView)
    RecyclerView rvthumbView;

    /**
     * Bound to the loading indicator view: saveFilteredImage shows it, and onSaveFinished hides it
     * again only when nothing was saved.
     */
    @BindView(R.id.loading_indicator_view)
    RelativeLayout action_save;

    /**
     * Index of the last tapped thumbnail. It stays 0 until a tap, so onNextClicked closes without
     * saving when nothing was picked.
     */
    int selectedPosition ;
    private StringBuilder filterConfigBuilder;
    private Adjustment[] filterItems;
    String imagePath = "";
    int previousPosition ;
    Bitmap mainBitmap;
    /**
     * thumbnailSource is the small copy that every thumbnail filter is applied to; filteredBitmap
     * holds only the most recent render, which is also stored in thumbnails.
     */
    Bitmap thumbnailSource,filteredBitmap;
    ImageStore imageLoader;
    Point displaySize;
    /**
     * Filled on the worker thread and recycled in onDestroyView; both methods hold the fragment
     * lock.
     */
    List<EffectThumbnail> thumbnails;
    FilterAdapter thumbnailAdapter;
    LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Ads are shown on this screen; each of the two possible hosts exposes its own method for
        // this.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(true);
        }else if(getActivity() instanceof SubActivity){
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }

        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        ButterKnife.bind(this, view);

        if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).showActionBar();
            ((SubActivity) getActivity()).setDoneImage(R.drawable.ic_done);
            ((SubActivity) getActivity()).setTitle(getResources().getString(R.string.filter));
        }

        // filterItems is the same array as FilterHolder.active, so writing
        // FilterHolder.active[0] on a click also changes what updateFilterConfig reads.
        filterItems = FilterHolder.active;
        // Must come after the assignment above, because resetFilters loops over filterItems.
        resetFilters();

        // Applies the current filter string with aspect-fit display once the GL surface exists.
        this.ivMain.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                ivMain.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
                updateFilterConfig();
            }
        });

        // imagePath comes from the argument bundle in onCreate(Bundle), which runs before onCreateView.
        if (imagePath != null) {
            // Thumbnails are rendered from this small copy rather than from the full image.
            thumbnailSource = imageLoader.loadScaledBitmap(imagePath, 200, 200);
        }
        // setupThumbnails needs thumbnailSource; when it is null or recycled, no adapter is
        // created.
        setupThumbnails();
        ApplyFiltersTask applyFiltersTask = new ApplyFiltersTask();
        // Renders the thumbnails off the UI thread; the string argument is ignored by
        // applyFilterEffects.
        applyFiltersTask.execute("");

        // Waits for fl_collage's first measure so the main bitmap can be loaded at the container's
        // size.
        fl_collage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the pre-API-16 name. Removing the
                        // listener first keeps it from running again on the relayout requested
                        // below.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            fl_collage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            fl_collage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        int width = fl_collage.getMeasuredWidth();
                        int height = fl_collage.getMeasuredHeight();
                        mainBitmap = imageLoader.loadScaledBitmap(imagePath, width, height);
                        if (mainBitmap != null) {
                            // The container is resized to the Point that BitmapUtils.fitToRatio
                            // returns for the bitmap's size within the measured bounds.
                            displaySize = BitmapUtils.fitToRatio(new Point(mainBitmap.getWidth(), mainBitmap.getHeight()), width, height);
                            fl_collage.getLayoutParams().height = displaySize.y;
                            fl_collage.getLayoutParams().width = displaySize.x;
                            fl_collage.requestLayout();
                            // Runs only after a successful load, since loadMainImage hands
                            // mainBitmap to ivMain.
                            loadMainImage();
                        }
                    }
                });

        // A tap selects the FilterHolder.defaults entry at the same index, so the adapter's order
        // must match that array.
        rvthumbView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvthumbView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPosition = position;
                thumbnailAdapter.setSelectedPosition(selectedPosition);
                // -1 means no item was hit; the index is used directly into
                // FilterHolder.defaults.
                if (selectedPosition != -1) {
                    Adjustment adjustment = FilterHolder.defaults[selectedPosition];
                    previousPosition = selectedPosition;
                    // Only slot 0 of the active set is replaced; any other active adjustments keep
                    // their state.
                    FilterHolder.active[0] = adjustment;
                    onFilterChanged();
                    updateFilterConfig();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // The image path is read under the SELECTED_IMAGES key; the loader is a shared instance
        // from ImageStore.
        imagePath = bundle.getString("SELECTED_IMAGES");
        imageLoader = ImageStore.getInstance();
    }

    /**
     * Starts each visit from FilterHolder.defaults[0] in slot 0 with cleared editable templates and default
     * amounts.
     */
    private void resetFilters() {
        FilterHolder.active[0] = FilterHolder.defaults[0];
        // Because filterItems is FilterHolder.active, this loop also resets the default that was
        // placed in slot 0 just above.
        for (Adjustment appliedItem : filterItems) {
            if (appliedItem.templateEditable) {
                appliedItem.setTemplate("");
            }
            appliedItem.resetAmount();
        }
    }

    /**
     * The list gets an adapter only when a usable thumbnailSource exists, and the first tile
     * starts out selected.
     */
    private void setupThumbnails() {
        if (thumbnailSource != null && !thumbnailSource.isRecycled()) {

            thumbnailAdapter = new FilterAdapter(getActivity(), thumbnailSource);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvthumbView.setLayoutManager(layoutManager);
            rvthumbView.setAdapter(thumbnailAdapter);
            if (thumbnailAdapter!= null) {
                thumbnailAdapter.setSelectedPosition(0);
            }
        }
    }

    // Runs on the worker thread of ApplyFiltersTask. It holds the fragment's lock, so
    // onDestroyView recycles the bitmaps only once it is done with them.
    private synchronized void generateThumbnails(){
        try {
            thumbnails = new ArrayList<>(10);
            // Each default is rendered once at intensity 1.0, in array order, so a thumbnail's
            // list index matches the index a tap later uses.
            for (int i = 0;i <FilterHolder.defaults.length ;i++){
                filteredBitmap = CGENativeLibrary.filterImage_MultipleEffects(thumbnailSource, FilterHolder.defaults[i].getFormattedTemplate(), 1.0f);
                EffectThumbnail thumbnail = new EffectThumbnail();
                thumbnail.setBitmap(filteredBitmap);
                thumbnail.setPath(FilterHolder.defaults[i].getName());
                thumbnails.add(thumbnail);
                // Called after every thumbnail but acts only when the list reaches ten; if
                // FilterHolder.defaults has fewer than ten entries the adapter is never updated.
                updateThumbnailAdapter();
            }
        } catch (final OutOfMemoryError e) {
            // On OutOfMemoryError the loop stops with the thumbnails produced so far, and a
            // collection is requested.
            System.gc();
        } catch (Exception e) {
        }
    }

    // Hands the thumbnails to the adapter on the UI thread once ten are ready
    public void updateThumbnailAdapter() {
        if (thumbnails.size() == 10) {
            // setFilters changes the adapter, so it is posted to the UI thread from this
            // worker-thread caller.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thumbnailAdapter.setFilters(getActivity(), thumbnails);
                }
            });
        }
    }

    /**
     * Hands mainBitmap to ivMain only once the GL surface exists. The fixed adjust config set
     * there overrides the string from updateFilterConfig until the next tap calls
     * updateFilterConfig again.
     */
    private void loadMainImage() {
        try {
             ivMain.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                @Override
                public void surfaceCreated() {
                    ivMain.setImageBitmap(mainBitmap);
                    ivMain.setFilterWithConfig("@adjust brightness 0" +
                            " @adjust contrast 1" +
                            " @adjust saturation 1" +
                            " @adjust sharpen 0");
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFilterConfig() {
        if (filterConfigBuilder == null) {
            filterConfigBuilder = new StringBuilder();
        } else {
            // Clears the builder rather than reallocating it, so one buffer is reused across taps.
            filterConfigBuilder.delete(0, filterConfigBuilder.length());
        }
        for (Adjustment item : filterItems) {
            String template = item.getFormattedTemplate();
            if (!TextUtils.isEmpty(template)) {
                filterConfigBuilder.append(template);
                filterConfigBuilder.append(" ");
            }
        }
        // Drops the space appended after the last template; with no templates the config is an
        // empty string.
        if (filterConfigBuilder.length() > 0) {
            filterConfigBuilder.deleteCharAt(filterConfigBuilder.length() - 1);
        }
        ivMain.setFilterWithConfig(String.valueOf(filterConfigBuilder));
        // Intensity comes from slot 0 only, and only when that slot is editable and contributed a
        // template.
        final Adjustment intensityFilter = filterItems[0];
        if (intensityFilter.templateEditable && !TextUtils.isEmpty(intensityFilter.getFormattedTemplate())) {
            ivMain.setFilterIntensity(intensityFilter.currentAmount);
        }
    }

    public void saveFilteredImage() {
        action_save.setVisibility(View.VISIBLE);
        // The rendered bitmap arrives through this callback; writing it out then happens in
        // SaveFilteredImageTask's background step.
        ivMain.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {

            @Override
            public void get(Bitmap bitmap) {
                new SaveFilteredImageTask().execute(bitmap);
            }
        });
    }

    public void onNextClicked() {
        // Position 0, the default that resetFilters leaves in place, closes the screen without
        // saving; any other choice saves first.
        if (selectedPosition == 0) {
            goBack();
        } else {
            saveFilteredImage();
        }
    }

    public void goBack() {
        // The null check covers a call made after the fragment has been detached.
        if (getActivity() != null) {
            getActivity().supportFinishAfterTransition();
        }
    }

    public void onFilterChanged() {

    }

    private class ApplyFiltersTask extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
        }

        protected String applyFilterEffects(String... fileNames) {
            generateThumbnails();
            return "Executed";
        }

        protected void onApplyFinished(String result) {

        }

        @Override
        protected String doInBackground(String... params) {
            return applyFilterEffects(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onApplyFinished(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onApplyProgress(values);
        }

        protected void onApplyProgress(Void... values) {
        }
    }

    /**
     * Writes the read-back bitmap as a PNG, then reports the file to the host activity as its
     * result.
     */
    private class SaveFilteredImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask always runs after it.
         */
        File savedFile;

        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveFinished(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onSaveProgress(values);
        }

        protected Boolean saveBitmap(Bitmap... params) {

            // Returns null, not false, for a missing or recycled bitmap; onSaveFinished then only
            // hides the progress.
            if (params[0] != null && !params[0].isRecycled()) {
                savedFile = StorageHelper.getPngOutputFile(getActivity(), false);
                ImageStore imageStore = ImageStore.getInstance();
                imageStore.savePng(params[0], savedFile.getAbsolutePath());
                // Recycled right after writing; nothing else in this class keeps a reference to
                // this bitmap.
                params[0].recycle();
                return true;
            }
            return null;
        }

        protected void onSaveProgress(Void... values) {
        }

        /**
         * Returns the saved file's URI to the caller as RESULT_OK and closes the activity. When
         * nothing was saved it only hides the progress.
         */
        protected void onSaveFinished(Boolean result) {
            if (result == null) {
                action_save.setVisibility(View.GONE);
                return;
            }

            // The intent only carries the URI; setResult delivers it to whatever started this
            // activity for a result.
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setData(Uri.fromFile(savedFile));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public synchronized void onDestroyView() {
        super.onDestroyView();

        // Restores the next icon that onCreateView had swapped for the done icon.
        if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).setDoneImage(R.drawable.ic_next);
        }
        // The source, filtered and main bitmaps are recycled only when at least one thumbnail was
        // produced.
        if (thumbnails != null && thumbnails.size() > 0) {
            for (int i = 0; i < thumbnails.size(); i++) {
                EffectThumbnail thumbnail = thumbnails.get(i);
                // The last thumbnail's bitmap is the same object as filteredBitmap, so the
                // isRecycled check below keeps it from being recycled twice.
                thumbnail.getBitmap().recycle();
            }
            thumbnails.clear();
            if (thumbnailSource!=null && !thumbnailSource.isRecycled()){
                thumbnailSource.recycle();
            }
            if (filteredBitmap!=null && !filteredBitmap.isRecycled()){
                filteredBitmap.recycle();
            }
            if(mainBitmap!=null && !mainBitmap.isRecycled()){
                mainBitmap.recycle();
            }
        }
    }
}
