/*
 * Shows a fixed array of colors as clickable swatches in a RecyclerView, using the row_color2
 * layout whose rectangle views are CardViews. bindHolder picks the circular or rectangular
 * container by the LayoutStyle given at construction, colors it and marks the selected row. A
 * click passes the color to the ColorSelectListener, records the row position as selected and
 * rebinds every row so the mark moves.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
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

public class ColorsListAdapter2 extends RecyclerView.Adapter {

    public enum LayoutStyle {
        CIRCLE_WITH_MARGIN, CIRCLE, RECT_WITH_MARGIN, RECT, SQUARE_WITH_MARGIN, SQUARE
    }


    /**
     * Inner, not static, so onClick can reach the adapter's listener and selection.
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
        CardView viewRectColor;
        @BindView(R.id.viewRectSelector)
        CardView viewRectSelector;


        @BindView(R.id.cont)
        View cont;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind( this, itemView);
        }

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // The plain tag holds the row's color as set in bindHolder; the listener receives it
            // boxed.
            listener.onResult(view.getTag());
            // Position comes from the tag keyed by R.string.action_settings, which serves only as
            // a key.
            selectedPosition = (int) view.getTag(R.string.action_settings);
            // All rows rebind so the old selection loses its mark and the new one gains it.
            notifyDataSetChanged();
        }


    }


    private ColorSelectListener listener;
    private Context context;
    private int[] colors;


    LayoutStyle style;

    /**
     * The first color starts selected; -1 would mean none, which bindHolder checks.
     */
    private int selectedPosition = 0;


    public ColorsListAdapter2(Context context, LayoutStyle style,int[] colors, ColorSelectListener listener){

        this.context = context;
        this.colors = colors;
        this.style = style;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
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
                // The circle view's background drawable is tinted in place with the row's color
                // using SRC mode.
                holder.viewColor.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewColorSelector.setBackgroundResource(R.drawable.color_cicle_stroke);
                } else {
                    // Resource 0 removes the ring, which is needed because a recycled holder may
                    // carry it from a selected row.
                    holder.viewColorSelector.setBackgroundResource(0);
                }

                break;

            case RECT_WITH_MARGIN:

                holder.circularVIew.setVisibility(View.GONE);
                holder.rectView.setVisibility(View.VISIBLE);

                // Each bind loads the rectangle drawable, tints it and sets it as the color view's
                // background; the selector ring is a separate stroke drawable.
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


                // CIRCLE differs from CIRCLE_WITH_MARGIN only by this zero padding.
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

                Drawable rectView2 = context.getResources().getDrawable(R.drawable.color_rectangle);
                rectView2.setColorFilter(color, PorterDuff.Mode.SRC);

                // In this style the cards get the color directly through setCardBackgroundColor,
                // and selection swaps which card is visible.
                holder.viewRectColor.setCardBackgroundColor(color);
                holder.viewRectSelector.setCardBackgroundColor(color);
                // Starts unselected so a recycled holder does not keep the selected card showing.
                holder.viewRectSelector.setVisibility(View.INVISIBLE);
                holder.viewRectColor.setVisibility(View.VISIBLE);

                if (selectedPosition != -1 && selectedPosition == position) {
                    holder.viewRectColor.setVisibility(View.INVISIBLE);
                    holder.viewRectSelector.setVisibility(View.VISIBLE);
                }

                break;
        }


        // onClick reads these back: row 0 holding 0xFF0000FF sends that color and leaves
        // selectedPosition at 0.
        holder.cont.setTag(colors[position]);
        holder.cont.setTag(R.string.action_settings, position);

    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The RecyclerView attaches the row itself, hence false.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color2, parent, false);
        return new ViewHolder(root);
    }


}
