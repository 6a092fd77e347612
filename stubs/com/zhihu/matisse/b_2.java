// Stand-in for Matisse's MimeType (written for this project): the image types a picker may show.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    JPEG("image/jpeg"), PNG("image/png");

    final String mimeType;

    b_2(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<b_2> a(b_2 type, b_2... rest) {
        return EnumSet.of(type, rest);
    }
}
