/*
 * Shows effect thumbnails in a RecyclerView, starting with a single placeholder row until a list
 * arrives. While mode is LISTTYPE_LOADING the count is fixed at 1, and the empty list makes each
 * bind draw the placeholder bitmap. setFilters switches to LISTTYPE_ITEMS, installs the list and
 * rebinds, after which the count is the list size. Binding retries the image once after an
 * OutOfMemoryError, and the selected index chooses which overlay drawable covers each thumbnail.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.model.EffectThumbnail;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts empty, which is what makes onBindViewHolder show the placeholder during loading.
     */
    List<EffectThumbnail> filters = new ArrayList<>();
    static final int LISTTYPE_LOADING = 1, LISTTYPE_ITEMS = 2;
    /**
     * Each adapter keeps its own mode, so creating a new adapter leaves the others' rows as they
     * are.
     */
    int mode;
    Bitmap placeholder;
    Context context;
    private int selectedPosition = -1;

    public FilterAdapter(Context context, Bitmap placeholder) {
        mode = LISTTYPE_LOADING;
        this.context = context;
        this.placeholder = placeholder;
    }

    @Override
    public int getItemCount() {
        // One row while loading, so the placeholder is visible before any thumbnail exists; in
        // item mode an empty list gives zero rows.
        if (mode == LISTTYPE_LOADING)
            return 1;
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_filter_thumb_item, parent, false);
        return new FilterViewHolder(itemView);
    }

    /**
     * Stores the given list reference rather than a copy and also replaces the stored context; a
     * full refresh is needed because the row count changes from 1 to the list size.
     */
    public void setFilters(Context context, List<EffectThumbnail> filters) {
        mode = LISTTYPE_ITEMS;
        this.context = context;
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        try {

            if (filters.size() == 0)//placeholder
            {
                filterViewHolder.thumbnail.setImageBitmap(placeholder);
            } else {
                filterViewHolder.thumbnail.setImageBitmap(filters.get(position).getBitmap());
                filterViewHolder.nameText.setText(filters.get(position).getPath());
            }
        } catch (OutOfMemoryError ex) {
            // After running out of memory, asks the VM to collect garbage and sets the image once
            // more. The name text is not set on this retry, and a second failure is swallowed
            // after another collection request.
            System.gc();
            try {
                if (filters.size() == 0)//placeholder
                {
                    filterViewHolder.thumbnail.setImageBitmap(placeholder);
                } else {
                    filterViewHolder.thumbnail.setImageBitmap(filters.get(position).getBitmap());
                }
            } catch (OutOfMemoryError ex2) {
                System.gc();
            }

        } catch (Exception ex) {
            // leave the image unchanged
        }

        // Runs even when the image steps failed, so the overlay always matches the current
        // selection; -1 means no row shows the selected overlay.
        if (selectedPosition != -1 && selectedPosition == position)
            filterViewHolder.thumbnailCover.setImageResource(R.drawable.filter_overlay_selected);
        else
            filterViewHolder.thumbnailCover.setImageResource(R.drawable.filter_overlay);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView thumbnailCover;
        TextView nameText;

        public FilterViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnailCover = (ImageView) view.findViewById(R.id.thumbnail_cover);
            nameText = (TextView) view.findViewById(R.id.tv_filter_name);
        }
    }
}
