/*
 * Shows a fixed array of colors as clickable swatches in a RecyclerView, drawn in the shape given
 * by the LayoutStyle chosen at construction. Each row is inflated from row_color and filled by
 * bindHolder, which shows either the circular or the rectangular container, tints it with the
 * row's color and marks the selected row. A click hands the color to the ColorSelectListener,
 * stores the row's position as selected and rebinds every row so the mark moves.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;

public class ColorsListAdapter extends RecyclerView.Adapter {

    public enum LayoutStyle {
        CIRCLE_WITH_MARGIN, CIRCLE, RECT_WITH_MARGIN, RECT, SQUARE_WITH_MARGIN, SQUARE
    }


    /**
     * Not static, so the click handler can reach the adapter's listener, selectedPosition and
     * notifyDataSetChanged.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.circularVIew)
        ViewGroup circularVIew;

        @BindView(R.id.rectView)
        FrameLayout rectView;

        @BindView(R.id.viewColor)
        View viewColor;
        @BindView(R.id.viewColorSelector)
        View viewColorSelector;

        @BindView(R.id.viewRectColor)
        FrameLayout viewRectColor;
        @BindView(R.id.viewRectSelector)
        FrameLayout viewRectSelector;


        @BindView(R.id.cont)
        View cont;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind( this, itemView);
        }

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // The plain tag holds the row's int color, set in bindHolder, so the listener receives
            // it boxed as an Integer.
            listener.onResult(view.getTag());
            // The row position sits under a second tag keyed by R.string.action_settings, which is
            // used only as a key. Example: tapping row 3 sets selectedPosition to 3.
            selectedPosition = (int) view.getTag(R.string.action_settings);
            // Rebinds all rows, since the previously marked row must also lose its mark.
            notifyDataSetChanged();
        }
    }


    private ColorSelectListener listener;
    private Context context;
    private int[] colors;


    LayoutStyle style;

    /**
     * Starts at 0 as an int field, so the first color is shown as selected until a click; -1 would
     * mean no selection and is checked in bindHolder.
     */
    private int selectedPosition ;


    public ColorsListAdapter(Context context, LayoutStyle style, int[] colors, ColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.style = style;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // colors must not be null; an empty array gives an empty list.
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {

        int color = colors[position];

        switch (style) {
            case CIRCLE_WITH_MARGIN:
                holder.circularVIew.setVisibility(View.VISIBLE);
                holder.rectView.setVisibility(View.GONE);
                holder.viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
                // Clearing the ring with resource 0 matters because a recycled holder may still
                // carry the ring from the row it showed before.
                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewColorSelector.setBackgroundResource(R.drawable.color_cicle_stroke);
                } else {
                    holder.viewColorSelector.setBackgroundResource(0);
                }

                break;

            case RECT_WITH_MARGIN:

                holder.circularVIew.setVisibility(View.GONE);
                holder.rectView.setVisibility(View.VISIBLE);

                // Each bind loads the rectangle drawable from resources, tints it with the row's
                // color and sets it as the background.
                Drawable rectView = context.getResources().getDrawable(R.drawable.color_rectangle);
                rectView.setColorFilter(color, PorterDuff.Mode.SRC);
                holder.viewRectColor.setBackgroundDrawable(rectView);


                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewRectSelector.setBackgroundResource(R.drawable.color_rectangle_stroke);
                } else {
                    holder.viewRectSelector.setBackgroundResource(0);
                }

                break;
            case CIRCLE:


                // Differs from CIRCLE_WITH_MARGIN by zeroing the circular container's padding.
                holder.circularVIew.setPadding(0, 0, 0, 0);


                holder.circularVIew.setVisibility(View.VISIBLE);
                holder.rectView.setVisibility(View.GONE);
                holder.viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);


                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewColorSelector.setBackgroundResource(R.drawable.color_cicle_stroke);
                    holder.viewColorSelector.setBackgroundResource(R.drawable.color_cicle_stroke);
                } else {
                    holder.viewColorSelector.setBackgroundResource(0);
                    holder.viewColorSelector.setBackgroundResource(0);
                }
                break;

            case RECT:
                holder.circularVIew.setVisibility(View.GONE);
                holder.rectView.setVisibility(View.VISIBLE);
                holder.rectView.setPadding(0, 0, 0, 0);
                holder.rectView.invalidate();

                rectView = context.getResources().getDrawable(R.drawable.color_rectangle);
                rectView.setColorFilter(color, PorterDuff.Mode.SRC);

                holder.viewRectColor.setBackgroundDrawable(rectView);
                // Color and selector get the same tinted drawable; selection only swaps which of
                // the two is visible.
                holder.viewRectSelector.setBackgroundDrawable(rectView);

                // Reset to the unselected look first, since the holder may be recycled from the
                // selected row.
                holder.viewRectSelector.setVisibility(View.INVISIBLE);
                holder.viewRectColor.setVisibility(View.VISIBLE);

                holder.viewRectColor.setForeground(null);


                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewRectColor.setVisibility(View.INVISIBLE);
                    holder.viewRectSelector.setVisibility(View.VISIBLE);
                }

                break;
        }


        // These two tags are what onClick reads back: for position 2 holding 0xFF00FF00, a click
        // sends that color and sets selectedPosition to 2.
        holder.cont.setTag(colors[position]);
        holder.cont.setTag(R.string.action_settings, position);

    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false);
        return new ViewHolder(root);
    }


}
