/*
 * Builds a static table whose length is the length of ContentTypeMapper.values(4). Positions 0, 1
 * and 2 hold 1, 2 and 3, and any further positions stay 0; only NoSuchFieldError is caught.
 */
package app.bridge;

import app.content.ContentTypeMapper;

// Maps enum ordinals to switch case indices
public abstract class EnumOrdinalMap {
    public static final int[] ordinals;

    static {
        int[] iArr = new int[ContentTypeMapper.values(4).length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        ordinals = iArr;
    }
}
