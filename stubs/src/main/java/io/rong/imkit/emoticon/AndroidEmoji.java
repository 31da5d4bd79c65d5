// Stand-in for RongCloud IMKit's AndroidEmoji: the set of emoji the kit's board offers.
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    /** Faces (U+1F600..U+1F64F) and gestures/objects (U+1F440..U+1F4AF): the kit's emoji. */
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F440, 0x1F44F}, {0x1F4A0, 0x1F4AF}};

    public static int getEmojiSize() {
        int size = 0;
        for (int[] range : RANGES) {
            size += range[1] - range[0] + 1;
        }
        return size;
    }

    /** The emoji at index (0 until getEmojiSize()). */
    public static String getEmoji(int index) {
        for (int[] range : RANGES) {
            int count = range[1] - range[0] + 1;
            if (index < count) {
                return new String(Character.toChars(range[0] + index));
            }
            index -= count;
        }
        throw new IndexOutOfBoundsException("emoji " + index);
    }
}
