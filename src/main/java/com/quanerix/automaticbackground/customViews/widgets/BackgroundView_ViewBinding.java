package com.quanerix.automaticbackground.customViews.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.b;

import com.quanerix.automaticbackground.R;
import com.otaliastudios.zoom.ZoomLayout;

/**
 * Assigns BackgroundView's view fields from the source layout by resource id.
 */
public class BackgroundView_ViewBinding implements Unbinder {
    private BackgroundView target;

    public BackgroundView_ViewBinding(BackgroundView target, View source) {
        this.target = target;
        target.ivColorPicker = b.a(source, R.id.ivColorPicker, "field 'ivColorPicker'", ImageView.class);
        target.zoomLayout = b.a(source, R.id.zoomLayout, "field 'zoomLayout'", ZoomLayout.class);
        target.zoomParent = b.a(source, R.id.zoomParent, "field 'zoomParent'", RelativeLayout.class);
        target.drawViewParent = b.a(source, R.id.drawViewParent, "field 'drawViewParent'", FrameLayout.class);
        target.viewBg = b.a(source, R.id.viewBg, "field 'viewBg'", ImageView.class);
        target.ivbg = b.a(source, R.id.ivbg, "field 'ivbg'", ImageView.class);
        target.erDrawView = b.a(source, R.id.erDrawView, "field 'erDrawView'", ErDrawView.class);
    }

    @Override
    public void unbind() {
        // Only drops the target reference; fields already set on the target keep their views.
        this.target = null;
    }
}
