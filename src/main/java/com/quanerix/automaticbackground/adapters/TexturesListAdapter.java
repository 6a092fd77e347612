/*
 * Shows every drawable in BackgroundRepository.backgroundDrawables as a texture tile and lets the
 * user pick one. Binding loads the tile with Glide, gives the selected tile the color_rect_stroke
 * background and the others color_rect_stroke_light, and tags the container with the drawable id
 * and the position. A click sends the drawable id to the listener, makes that position selected
 * and rebinds all rows, so only one tile keeps the selected stroke.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.model.BackgroundRepository;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;

public class TexturesListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSelectListener listener;
    /**
     * Starts at 0, so the first texture shows as selected before any click.
     */
    private int selectedPosition = 0;
    private Integer[] textures;
    private RequestOptions glideOptions;

    public TexturesListAdapter(Context context, ColorSelectListener listener) {
        this.context = context;
        // Holds the shared array reference, so the row count follows that array's length.
        this.textures = BackgroundRepository.backgroundDrawables;
        this.listener = listener;
        // A transparent placeholder leaves the tile empty until Glide finishes loading.
        this.glideOptions = new RequestOptions()
                .placeholder(R.color.transparent);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_texture_image, parent, false);
        return new ViewHolder(view);

    }

    public void bindColor(ViewHolder holder, int position) {

        // Each entry is a drawable resource id, which Glide loads.
        int textureResId = textures[position];
        Glide.with(context).load(textureResId).apply(glideOptions).into(holder.viewColor);

        if (selectedPosition == position) {
            holder.viewColorSelector.setBackgroundResource(R.drawable.color_rect_stroke);
        } else {

            holder.viewColorSelector.setBackgroundResource(R.drawable.color_rect_stroke_light);
        }
        // The plain tag is the drawable id passed to the listener; the keyed tag is the position
        // that onClick restores as the selection.
        holder.cont.setTag(textures[position]);
        holder.cont.setTag(R.string.action_settings, position);
    }


    @Override
    public int getItemCount() {
        return textures.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        bindColor(holder, position);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.viewColor)
        ImageView viewColor;

        @BindView(R.id.viewColorSelector)
        View viewColorSelector;

        @BindView(R.id.cont)
        View cont;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            listener.onResult(view.getTag());
            selectedPosition = (int) view.getTag(R.string.action_settings);
            // A full rebind is what moves the selected stroke off the previously chosen tile,
            // whose position is not kept elsewhere.
            notifyDataSetChanged();
        }

    }

}
