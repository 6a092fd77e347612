package com.quanerix.automaticbackground;

/**
 * Styleable attribute arrays read by the project's custom views.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    /**
     * Attributes of StartPointSeekBar (res/values/attrs.xml). The attribute names sort in index
     * order, so R.styleable gives 0 track colour, 1 progress colour, 2 max, 3 min, 4 default,
     * 5 thumb and 6 pressed thumb.
     */
    public static final class StartPointSeekBarStyleable {

        /**
         * Same array as R.styleable.StartPointSeekBar. The view reads its attributes at the
         * indices listed above.
         */
        public static final int[] StartPointSeekBar = R.styleable.StartPointSeekBar;

        private StartPointSeekBarStyleable() {
        }
    }
}
