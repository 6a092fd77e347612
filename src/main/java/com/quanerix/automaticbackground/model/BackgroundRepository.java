/*
 * Holds the app's catalog of background images as drawable resource ids. backgroundDrawables and
 * getDrawableIds carry the same fifteen ids in the same order, but they are separate copies, so
 * editing one leaves the other unchanged. getAllBackgrounds builds the named entries, each pairing
 * a full image with its preview. Both static list methods build a new list on every call, so
 * callers may change the returned list freely.
 */
package com.quanerix.automaticbackground.model;

import com.quanerix.automaticbackground.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundRepository {

    /**
     * A single shared, writable array; unlike getDrawableIds, it is not copied for each use.
     */
    public static Integer[] backgroundDrawables = {
            R.drawable.abstract1,
            R.drawable.abstract4,
            R.drawable.abstract5,
            R.drawable.abstract6,
            R.drawable.abstract7,
            R.drawable.halloweenn1,
            R.drawable.halloweenn2,
            R.drawable.halloweenn3,
            R.drawable.halloweenn4,
            R.drawable.halloweenn5,
            R.drawable.halloweenn6,
            R.drawable.halloweenn7,
            R.drawable.halloweenn8,
            R.drawable.halloweenn9,
            R.drawable.halloweenn10
    };

    /**
     * Fields are public, so they can be changed directly, bypassing the getters.
     */
    public String name;
    public int previewResId;
    public int resId;

    /**
     * Arguments come as name, full image id, preview id, in that order, which differs from the
     * order the fields are assigned.
     */
    public BackgroundRepository(String name, int resId, int previewResId) {
        this.name = name;
        this.previewResId = previewResId;
        this.resId = resId;
    }

    public static List<Integer> getDrawableIds(){
        return new ArrayList<>(Arrays.asList(
                R.drawable.abstract1,
                R.drawable.abstract4,
                R.drawable.abstract5,
                R.drawable.abstract6,
                R.drawable.abstract7,
                R.drawable.halloweenn1,
                R.drawable.halloweenn2,
                R.drawable.halloweenn3,
                R.drawable.halloweenn4,
                R.drawable.halloweenn5,
                R.drawable.halloweenn6,
                R.drawable.halloweenn7,
                R.drawable.halloweenn8,
                R.drawable.halloweenn9,
                R.drawable.halloweenn10
        ));
    }

    /**
     * Returns 21 entries. The first, unlike the rest, has an empty name, a full-image id of 0 and
     * only a preview drawable, so code that reads resId must handle 0 before loading a resource.
     */
    public static List<BackgroundRepository> getAllBackgrounds() {
        return new ArrayList<>(Arrays.asList(
                new BackgroundRepository("",0, R.drawable.none),
                new BackgroundRepository("Car", R.drawable.b1, R.drawable.pre_b1),
                new BackgroundRepository("Pirate", R.drawable.b2, R.drawable.pre_b2),
                new BackgroundRepository("Bowl", R.drawable.b3, R.drawable.pre_b3),
                new BackgroundRepository("Pink", R.drawable.b5, R.drawable.pre_b5),
                new BackgroundRepository("Plane", R.drawable.b6, R.drawable.pre_b6),
                new BackgroundRepository("White", R.drawable.b8, R.drawable.pre_b8),
                new BackgroundRepository("Red", R.drawable.b9, R.drawable.pre_b9),
                new BackgroundRepository("Underpass", R.drawable.b10, R.drawable.pre_b10),
                new BackgroundRepository("Cool", R.drawable.b11, R.drawable.pre_b11),
                new BackgroundRepository("Rainbow", R.drawable.b12, R.drawable.pre_b12),
                new BackgroundRepository("candyfloss", R.drawable.b13, R.drawable.pre_b13),
                new BackgroundRepository("Softie", R.drawable.b14, R.drawable.pre_b14),
                new BackgroundRepository("Earth", R.drawable.b15, R.drawable.pre_b15),
                new BackgroundRepository("Bridge", R.drawable.b16, R.drawable.pre_b16),
                new BackgroundRepository("Monument", R.drawable.b17, R.drawable.pre_b17),
                new BackgroundRepository("Path", R.drawable.b18, R.drawable.pre_b18),
                new BackgroundRepository("Road", R.drawable.b19, R.drawable.pre_b19),
                new BackgroundRepository("Ocean", R.drawable.b20, R.drawable.pre_b20),
                new BackgroundRepository("Beach", R.drawable.b21, R.drawable.pre_b21),
                new BackgroundRepository("Airport", R.drawable.b24, R.drawable.pre_b24)
        ));
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public String getName() {
        return name;
    }


}
