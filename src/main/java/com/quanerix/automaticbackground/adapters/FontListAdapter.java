/*
 * Shows each font asset path from FontPaths.FONT_PATHS as sample text rendered in that font, one
 * row per path. Binding loads the typeface from assets, colors the selected row with the accent
 * color, and stores the path and the position as tags on the row container. A click passes the
 * path to the listener and moves the highlight by recoloring the two text views directly instead
 * of rebinding the list.
 */
package com.quanerix.automaticbackground.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.model.FontPaths;
import com.quanerix.automaticbackground.interfaces.ColorSelectListener;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ColorSelectListener listener;
    /**
     * Starts at 0, so the first font is highlighted before any click.
     */
    private int selectedPosition = 0;
    private ArrayList<String> fontPaths;
    /**
     * Text view last colored as selected; a click resets it to white before coloring the clicked
     * one.
     */
    private TextView selectedView;

    public FontListAdapter(Context context, ColorSelectListener listener) {
        this.context = context;
        this.fontPaths = FontPaths.FONT_PATHS;
        this.listener = listener;

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);
        return new ViewHolder(view);

    }

    public void bindFont(ViewHolder holder, int position) {
        String name = fontPaths.get(position).substring(
                fontPaths.get(position).lastIndexOf("/") + 1,
                fontPaths.get(position).lastIndexOf(".")
        );


        holder.txt.setText("Abc");

        // Creates a new Typeface from the asset path on every bind.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPaths.get(position));
        holder.txt.setTypeface(tf);

        if (selectedPosition == position) {
            holder.txt.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            selectedView = holder.txt;
        } else {
            holder.txt.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // The plain tag holds the path that is sent to the listener; the keyed tag holds the
        // position that onClick reads back as the new selection.
        holder.cont.setTag(fontPaths.get(position));
        holder.cont.setTag(R.string.action_settings, position);
    }


    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        bindFont(holder, position);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt)
        TextView txt;

        @BindView(R.id.cont)
        View cont;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cont)
        protected void onClick(View v) {

            listener.onResult(v.getTag());

            if (selectedView != null) {
                selectedView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            // Reads the position stored under the same key in bindFont; the cast unboxes the
            // Integer tag.
            selectedPosition = (int) v.getTag(R.string.action_settings);
            txt.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            selectedView = txt;

        }

    }

}
