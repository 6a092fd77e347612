/*
 * Binds the views of a BackgroundView layout to the target's fields. The constructor looks up each
 * id under the source view, checks its type and assigns it to the matching field of the target.
 * unbind only drops this binding's reference to the target.
 */
package com.quanerix.automaticbackground.customViews.widgets;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.otaliastudios.zoom.ZoomLayout;

public class BackgroundView_ViewBinding implements Unbinder {
    private BackgroundView target;

    /**
     * Each lookup throws if the id is missing or the view has another type, so the layout must
     * contain all seven views.
     */
    public BackgroundView_ViewBinding(BackgroundView target, View source) {
        this.target = target;
        target.ivColorPicker = Utils.findRequiredViewAsType(source, R.id.ivColorPicker, "field 'ivColorPicker'", ImageView.class);
        target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoomLayout, "field 'zoomLayout'", ZoomLayout.class);
        target.zoomParent = Utils.findRequiredViewAsType(source, R.id.zoomParent, "field 'zoomParent'", RelativeLayout.class);
        target.drawViewParent = Utils.findRequiredViewAsType(source, R.id.drawViewParent, "field 'drawViewParent'", FrameLayout.class);
        target.viewBg = Utils.findRequiredViewAsType(source, R.id.viewBg, "field 'viewBg'", ImageView.class);
        target.ivbg = Utils.findRequiredViewAsType(source, R.id.ivbg, "field 'ivbg'", ImageView.class);
        target.erDrawView = Utils.findRequiredViewAsType(source, R.id.erDrawView, "field 'erDrawView'", ErDrawView.class);
    }

    /**
     * The target's view fields stay set; only this object's reference is cleared, so calling it
     * twice does the same as once.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
