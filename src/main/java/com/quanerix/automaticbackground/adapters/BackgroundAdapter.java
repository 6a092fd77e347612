/*
 * Shows a list of drawable resource ids as square thumbnails in a RecyclerView and highlights one
 * chosen row. Glide loads each id into the holder's image at a fixed pixel size.
 * setSelectedPosition stores the highlighted index and rebinds every row, so the old and new
 * highlights both update.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.helpers.UiHelper;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel value that UiHelper returns for 100 dp; it is used as both the width and the height of
     * every Glide load.
     */
    private int itemSize;

    private RequestOptions glideOptions;


    Context context;

    List<Integer> backgrounds;


    /**
     * Index of the highlighted row, or -1 when no row is highlighted; starting at -1 means nothing
     * is marked on first display.
     */
    int selectedPosition = -1;

    public BackgroundAdapter(Context context, List<Integer> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
        itemSize = UiHelper.getInstance().dpToPx(context, 100f);
        // Built once and reused for every bind. override makes Glide decode each image at itemSize
        // by itemSize rather than at full size, and the placeholder color fills the image until
        // loading finishes.
        glideOptions = new RequestOptions()
                .override(itemSize, itemSize)
                .placeholder(R.color.tumblr_red);
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bg_item, parent, false);
        return new BackgroundViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Entries are resource ids, which Glide accepts as a load source.
        int currentBackground = backgrounds.get(position);
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) holder;

        Glide.with(context).load(currentBackground).apply(glideOptions).into(backgroundViewHolder.image);


        // Both branches set the cover color, so a recycled holder that showed the highlight is
        // reset when it is bound to another position.
        if (selectedPosition != -1 && selectedPosition == position)
            backgroundViewHolder.frameCover.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        else
            backgroundViewHolder.frameCover.setBackgroundColor(context.getResources().getColor(R.color.transparent));


    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows because the previously highlighted position is not kept, so that row
        // could not be refreshed on its own.
        notifyDataSetChanged();
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        LinearLayout frameCover;

        public BackgroundViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_water_fame_item);
            frameCover = (LinearLayout) view.findViewById(R.id.iv_frame_cover);

        }

        @Override
        public void onClick(View v) {

        }

    }
}
