package com.quanerix.automaticbackground.adjustment;

import com.quanerix.automaticbackground.R;

/**
 * Shared filter state: the filter presets shown as thumbnails and the adjustment chain the filter
 * and adjust screens apply.
 */
public class FilterHolder {

    /**
     * Filter presets as CGE templates; the first one is no filter.
     */
    public static final Adjustment[] defaults = new Adjustment[]{
            new Adjustment(0, "None", "", true),
            new Adjustment(0, "Bright", "@adjust brightness 0.25", true),
            new Adjustment(0, "Dark", "@adjust brightness -0.25", true),
            new Adjustment(0, "Vivid", "@adjust saturation 1.6", true),
            new Adjustment(0, "Mono", "@adjust saturation 0", true),
            new Adjustment(0, "Punch", "@adjust contrast 1.5", true),
            new Adjustment(0, "Fade", "@adjust contrast 0.7 @adjust brightness 0.1", true),
            new Adjustment(0, "Muted", "@adjust saturation 0.5", true),
            new Adjustment(0, "Noir", "@adjust saturation 0 @adjust contrast 1.5", true),
            new Adjustment(0, "Pop", "@adjust saturation 1.4 @adjust contrast 1.2", true)
    };

    /**
     * The applied chain: slot 0 holds the chosen preset and has no tab; the others are the adjust
     * screen's tabs (icon, name, template, start amount, range).
     */
    public static final Adjustment[] active = new Adjustment[]{
            defaults[0],
            new Adjustment(R.drawable.ic_brightness, "Brightness", "@adjust brightness %.2f", 0.0f, -1.0f, 1.0f),
            new Adjustment(R.drawable.ic_contrast, "Contrast", "@adjust contrast %.2f", 1.0f, 0.1f, 3.0f),
            new Adjustment(R.drawable.ic_saturation, "Saturation", "@adjust saturation %.2f", 1.0f, 0.0f, 2.0f),
            new Adjustment(R.drawable.ic_exposure, "Exposure", "@adjust exposure %.2f", 0.0f, -1.0f, 1.0f)
    };
}
