/*
 * Describes one adjustment slider: its range, its base and current amounts, and a format template
 * that becomes a filter command string. Which constructor is used decides how getFormattedTemplate
 * treats the template. With a full range, the current amount is formatted into the template. With
 * an all-zero range, or when templateEditable is set, the template is returned unchanged. A null
 * template yields an empty string.
 */
package com.quanerix.automaticbackground.adjustment;

public class Adjustment {
    public float baseAmount;
    public float currentAmount;
    public int iconResId;
    public float minAmount;
    public float maxAmount;
    public String name;
    private String template;
    public boolean visible = true;
    public boolean templateEditable;

    public Adjustment(int iconResId, String name, String template, float baseAmount, float minAmount, float maxAmount) {
        this.iconResId = iconResId;
        this.name = name;
        this.template = template;
        this.baseAmount = baseAmount;
        this.currentAmount = baseAmount;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }

    /**
     * All three amounts are 0, so getFormattedTemplate returns this template unformatted.
     */
    public Adjustment(int iconResId, String name, String template, boolean visible) {
        this(iconResId, name, template, 0.0f, 0.0f, 0.0f);
        this.visible = visible;
    }

    public Adjustment(int iconResId, String name, boolean templateEditable) {
        // Base amount 1 and maxAmount 1 are set, but templateEditable being true still leaves the
        // template unformatted.
        this(iconResId, name, null, 1.0f, 0.0f, 1.0f);
        this.templateEditable = templateEditable;
    }

    public void resetAmount() {
        this.currentAmount = this.baseAmount;
    }

    /**
     * Calls are ignored unless templateEditable is true.
     */
    public void setTemplate(String template) {
        if (this.templateEditable) {
            this.template = template;
        }
    }

    public String getFormattedTemplate() {
        if (this.template == null) {
            return "";
        }
        // Formatting uses the default locale, so the decimal separator follows the device
        // settings.
        if (!(this.templateEditable || (this.baseAmount == 0.0f && this.minAmount == 0.0f && this.maxAmount == 0.0f))) {
            // Vignette templates take an extra intensity value before the amount.
            if (this.template.contains("vignette")) {
                float intensity = 0.3f;
                // The comparison is exact: intensity is 1.0 only at the base amount, for example
                // right after resetAmount, and 0.3 for any other value.
                if (this.currentAmount == this.baseAmount) {
                    intensity = 1.0f;
                }
                return String.format(this.template, intensity, this.currentAmount);
            }
            // Example: the template "x %f" with currentAmount 0.5 yields "x 0.500000".
            return String.format(this.template, this.currentAmount);
        }
        return this.template;
    }

    public String getName() {
        return this.name;
    }
}
