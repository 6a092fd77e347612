/*
 * Finds the views of an AdjustFrag by id under a given root view, stores them in its view fields,
 * and later clears them. The constructor does every lookup at once. unbind sets the same fields to
 * null and drops the target, so calling unbind a second time throws IllegalStateException.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;

import org.wysaid.view.ImageGLSurfaceView;

public class AdjustFrag_ViewBinding implements Unbinder
{        // AdjustFrag 의 뷰 바인딩을 담당하는 Unbinder 구현
    private AdjustFrag target;          //바인딩 대상 프래그먼트

    public AdjustFrag_ViewBinding(AdjustFrag target, View source)        //source 뷰에서 target 의 뷰 필드를 찾아 연결한다
    {
        this.target = target;

        // Each string names the field in the error that Butter Knife reports when the id is
        // missing under source.
        target.flMain = Utils.findRequiredView(source, R.id.flMain, "field 'flMain'");
        // The AsType lookups also cast to the given class, so a layout view of the wrong type
        // fails here rather than at first use.
        target.ivMain = Utils.findRequiredViewAsType(source, R.id.ivMain, "field 'ivMain'", ImageGLSurfaceView.class);
        target.bottomToolbar = Utils.findRequiredView(source, R.id.bottomToolbar, "field 'bottomToolbar'");
        target.sbValue = Utils.findRequiredViewAsType(source, R.id.sbValue, "field 'sbValue'", StartPointSeekBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tlBottomLayout, "field 'tabLayout'", TabLayout.class);
        target.ivReset = Utils.findRequiredViewAsType(source, R.id.ivReset, "field 'ivReset'", ImageView.class);
        target.seekBarsCont = Utils.findRequiredView(source, R.id.seekBarsCont, "field 'seekBarsCont'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'progressBar'", RelativeLayout.class);
        target.ivCompare = Utils.findRequiredViewAsType(source, R.id.ivCompare, "field 'ivCompare'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        AdjustFrag target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");   //  이미 해제된 경우
        }
        // The target is cleared before the fields, so a repeated unbind is caught by the check
        // above.
        this.target = null;

        // These fields are set to null so the fragment keeps no references to the views of a
        // released layout.
        target.flMain = null;
        target.ivMain = null;
        target.bottomToolbar = null;
        target.sbValue = null;
        target.tabLayout = null;
        target.ivReset = null;
        target.seekBarsCont = null;
        target.progressBar = null;
        target.ivCompare = null;
    }
}
