/*
 * Connects StickerParentFragment's @BindView fields to views in an inflated layout, and later
 * releases them. The constructor looks up each id under the given root with
 * Utils.findRequiredViewAsType. That call fails with an error naming the field when the view is
 * missing or has the wrong type. unbind nulls the same fields. The fragment's setup and edit
 * methods therefore only work between construction and unbind.
 */
package com.quanerix.automaticbackground.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.customViews.widgets.StartPointSeekBar;
import com.xiaopo.flying.sticker.StickerView;

public class StickerParentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the bindings are active; unbind uses it to tell whether it has already
   * run.
   */
  private StickerParentFragment target;

  /**
   * source is the root the ids are searched under. Each string is only the field description for
   * the error message, so it has to match the field it belongs to.
   */
  public StickerParentFragment_ViewBinding(StickerParentFragment target, View source) {
    this.target = target;

    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.cont_text = Utils.findRequiredViewAsType(source, R.id.cont_text, "field 'cont_text'", LinearLayout.class);
    target.sb_text_opacity = Utils.findRequiredViewAsType(source, R.id.sb_text_opacity, "field 'sb_text_opacity'", StartPointSeekBar.class);
    target.sb_drawable_opacity = Utils.findRequiredViewAsType(source, R.id.sb_drawable_opacity, "field 'sb_drawable_opacity'", StartPointSeekBar.class);
    target.textSelected = Utils.findRequiredViewAsType(source, R.id.textSelected, "field 'textSelected'", EditText.class);
    target.loading_indicator_view = Utils.findRequiredViewAsType(source, R.id.loading_indicator_view, "field 'loading_indicator_view'", RelativeLayout.class);
    target.rvFonts = Utils.findRequiredViewAsType(source, R.id.rvFonts, "field 'rvFonts'", RecyclerView.class);
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rvColors, "field 'rvColors'", RecyclerView.class);
    target.rvShadowColors = Utils.findRequiredViewAsType(source, R.id.rvShadowColors, "field 'rvShadowColors'", RecyclerView.class);
    target.rvTextures = Utils.findRequiredViewAsType(source, R.id.rvTextures, "field 'rvTextures'", RecyclerView.class);
    target.btn_shadow_color = Utils.findRequiredViewAsType(source, R.id.btn_shadow_color, "field 'btn_shadow_color'", ImageView.class);
    target.text_tool_font = Utils.findRequiredViewAsType(source, R.id.text_tool_font, "field 'text_tool_font'", ViewGroup.class);
    target.text_tool_text_config = Utils.findRequiredViewAsType(source, R.id.text_tool_text_config, "field 'text_tool_text_config'", ViewGroup.class);
    target.text_tool_alignment = Utils.findRequiredViewAsType(source, R.id.text_tool_alignment, "field 'text_tool_alignment'", ViewGroup.class);
    target.text_tool_color = Utils.findRequiredViewAsType(source, R.id.text_tool_color, "field 'text_tool_color'", ViewGroup.class);
    target.text_tool_shadow_color = Utils.findRequiredViewAsType(source, R.id.text_tool_shadow_color, "field 'text_tool_shadow_color'", ViewGroup.class);
    target.text_tool_textures = Utils.findRequiredViewAsType(source, R.id.text_tool_textures, "field 'text_tool_textures'", ViewGroup.class);
    target.text_tool_opacity = Utils.findRequiredViewAsType(source, R.id.text_tool_opacity, "field 'text_tool_opacity'", ViewGroup.class);
    target.cv_font = Utils.findRequiredViewAsType(source, R.id.cv_font, "field 'cv_font'", ViewGroup.class);
    target.cv_aligment = Utils.findRequiredViewAsType(source, R.id.cv_aligment, "field 'cv_aligment'", ViewGroup.class);
    target.cv_text_color = Utils.findRequiredViewAsType(source, R.id.cv_text_color, "field 'cv_text_color'", ViewGroup.class);
    target.cv_texture = Utils.findRequiredViewAsType(source, R.id.cv_texture, "field 'cv_texture'", ViewGroup.class);
    target.cv_shadow_color = Utils.findRequiredViewAsType(source, R.id.cv_shadow_color, "field 'cv_shadow_color'", ViewGroup.class);
    target.cv_text_opacity = Utils.findRequiredViewAsType(source, R.id.cv_text_opacity, "field 'cv_text_opacity'", ViewGroup.class);
    target.btn_right_align = Utils.findRequiredViewAsType(source, R.id.btn_right_align, "field 'btn_right_align'", ImageButton.class);
    target.btn_left_align = Utils.findRequiredViewAsType(source, R.id.btn_left_align, "field 'btn_left_align'", ImageButton.class);
    target.btn_centre_align = Utils.findRequiredViewAsType(source, R.id.btn_centre_align, "field 'btn_centre_align'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // Unbinding twice is an error.
    StickerParentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call fails the check above at once.
    this.target = null;
    // Each field assigned in the constructor is nulled here, one for one. A binding added to the
    // constructor needs a matching line here, or its view stays referenced after unbind.
    target.stickerView = null;
    target.cont_text = null;
    target.sb_text_opacity = null;
    target.sb_drawable_opacity = null;
    target.textSelected = null;
    target.loading_indicator_view = null;
    target.rvFonts = null;
    target.rvColors = null;
    target.rvShadowColors = null;
    target.rvTextures = null;
    target.btn_shadow_color = null;
    target.text_tool_font = null;
    target.text_tool_text_config = null;
    target.text_tool_alignment = null;
    target.text_tool_color = null;
    target.text_tool_shadow_color = null;
    target.text_tool_textures = null;
    target.text_tool_opacity = null;
    target.cv_font = null;
    target.cv_aligment = null;
    target.cv_text_color = null;
    target.cv_texture = null;
    target.cv_shadow_color = null;
    target.cv_text_opacity = null;
    target.btn_right_align = null;
    target.btn_left_align = null;
    target.btn_centre_align = null;
  }
}
