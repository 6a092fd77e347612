/*
 * Binds the crop screen's views to a CropFragment and sends every button click to that fragment.
 * The constructor looks up the crop view, root layout and progress bar by resource id and stores
 * them in the fragment's fields. It then gives thirteen buttons one click path each: a debouncing
 * listener that calls target.onClick(v). unbind reverses this once: it clears the fragment's
 * fields and detaches every listener, and a second call throws.
 */
package com.quanerix.automaticbackground.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.isseiaoki.simplecropview.CropImageView;

public class CropFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and unbind uses that null to refuse a
     * second call.
     */
    private CropFragment target;
    /**
     * The button views are stored only so unbind can remove their listeners later; the fragment
     * itself gets no field for any button.
     */
    private View buttonDoneView;
    private View button1_1View;
    private View button3_4View;
    private View button4_3View;
    private View button9_16View;
    private View button16_9View;
    private View button2_3View;
    private View button3_2View;
    private View buttonFreeView;
    private View buttonRotateLeftView;
    private View buttonRotateRightView;
    private View vflipView;
    private View hflipView;

    /**
     * Call this only after the layout holding every listed id is inflated under source; any
     * missing id stops the binding with an exception.
     */
    public CropFragment_ViewBinding(final CropFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is of another type; the
        // quoted text names the member in that error message.
        target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mRootLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // All thirteen buttons call the same target.onClick(v), so the fragment must tell them
        // apart by v.getId().
        View view = Utils.findRequiredView(source, R.id.buttonDone, "method 'onClick'");
        this.buttonDoneView = view;
        // The debouncing listener drops a rapid repeat click that comes before its reset has run,
        // so a double tap does not apply the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button1_1, "method 'onClick'");
        this.button1_1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button3_4, "method 'onClick'");
        this.button3_4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button4_3, "method 'onClick'");
        this.button4_3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button9_16, "method 'onClick'");
        this.button9_16View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button16_9, "method 'onClick'");
        this.button16_9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button2_3, "method 'onClick'");
        this.button2_3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button3_2, "method 'onClick'");
        this.button3_2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonFree, "method 'onClick'");
        this.buttonFreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonRotateLeft, "method 'onClick'");
        this.buttonRotateLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonRotateRight, "method 'onClick'");
        this.buttonRotateRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vflip, "method 'onClick'");
        this.vflipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last of the thirteen; a button added to this list needs a matching field here and an
        // entry in the unbind loop, or its listener is never removed.
        view = Utils.findRequiredView(source, R.id.hflip, "method 'onClick'");
        this.hflipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CropFragment target = this.target;
        // A second unbind finds target null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared before the fragment's fields, so even this one call
        // leaves the binding holding no fragment.
        this.target = null;
        target.mCropView = null;
        target.mRootLayout = null;
        target.progressBar = null;
        // Detaching each listener drops the anonymous listeners that hold the fragment. The button
        // fields keep their views, so those views stay referenced until the binding itself is
        // released.
        for (View v : new View[]{buttonDoneView, button1_1View, button3_4View, button4_3View, button9_16View, button16_9View,
                button2_3View, button3_2View, buttonFreeView, buttonRotateLeftView, buttonRotateRightView, vflipView, hflipView}) {
            v.setOnClickListener(null);
        }
    }
}
