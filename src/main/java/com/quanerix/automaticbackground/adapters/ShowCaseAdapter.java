/*
 * Shows BackgroundRepository entries as square cards with a preview image and a title strip, and
 * reports which card is tapped. Each bind sizes the frame to itemWidth on both sides, sizes the
 * title to a fifth of that height, loads the preview resource with Glide, stores the position in
 * the frame's tag and colors the selected card with the accent color. A click sends that position
 * to the listener, makes it the selection and rebinds every row.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.model.BackgroundRepository;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;
import com.quanerix.automaticbackground.helpers.UiHelper;

import java.util.List;

public class ShowCaseAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSelectListener listener;
    public List<BackgroundRepository> items;
    /**
     * Starts at 0, so the first card is highlighted until a click; bindItem treats -1 as no
     * selection.
     */
    private int selectedPosition = 0;
    private UiHelper displayUtils;

    private int itemWidth;
    private int padding;

    public ShowCaseAdapter(Context context, List<BackgroundRepository> items, int itemWidth, ColorSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        displayUtils = UiHelper.getInstance();
        DisplayMetrics dm = displayUtils.getDisplayMetrics(context);
        this.padding = displayUtils.dpToPx(context, 10f);
        // A width of 0 means half the screen width; on a 1080 px wide display each card is 540 px
        // square.
        if (itemWidth == 0)
            this.itemWidth = dm.widthPixels / 2;
        else
            this.itemWidth = itemWidth;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_case_frame, parent, false);
        return new ViewHolder(view);

    }

    public void bindItem(ViewHolder holder, int position) {

        int previewResId = items.get(position).getPreviewResId();

        // Width and height are both set to itemWidth on the existing layout params, giving a
        // square frame.
        holder.frame.getLayoutParams().width =
                itemWidth;

        holder.frame.getLayoutParams().height =
                itemWidth;

        // One fifth of the frame height: a 540 px frame gets a 108 px title strip.
        holder.tvtitle.getLayoutParams().height =
                (int) (holder.frame.getLayoutParams().height * .2f);

        holder.tvtitle.setText(items.get(position).getName());

        // Only an empty title hides the strip; a null title leaves it visible. Every other bind
        // shows it again, so a recycled holder does not keep it hidden.
        if (items.get(position).getName() != null && items.get(position).getName().equals(""))
            holder.tvtitle.setVisibility(View.INVISIBLE);
        else
            holder.tvtitle.setVisibility(View.VISIBLE);

        Glide.with(context).load(previewResId).into(holder.imageView);

        // onClick reads this tag back and casts it to int, so the tag must stay an Integer
        // position.
        holder.frame.setTag(position);


        // Both branches set a color, so a recycled card loses an old highlight.
        if (selectedPosition != -1 && selectedPosition == position)
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        else
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        bindItem(holder, position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.frame)
        FrameLayout frame;
        @BindView(R.id.image_view_image_select)
        ImageView imageView;
        @BindView(R.id.tvtitle)
        TextView tvtitle;

        @BindView(R.id.card)
        CardView card;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }


        @OnClick(R.id.frame)
        protected void onClick(View view) {
            // The listener is optional here; the selection still updates without it.
            if (listener != null)
                listener.onResult(view.getTag());

            selectedPosition = (int) view.getTag();

            // A full rebind clears the old highlight, whose position is not kept separately.
            notifyDataSetChanged();
        }
    }


}
