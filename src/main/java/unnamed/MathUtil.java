/*
 * Static numeric and array helpers: cosine by degree from lookup tables, one-slot array growth,
 * linear and binary search, in-place quicksort and clamping. The static block fills sine, cosine
 * and tangent tables once, when the class loads. Each table has 91 entries, one per whole degree
 * from 0 to 90, and cosDeg folds any angle into that range.
 */
package unnamed;

import com.taltavik.platform.Sprite;

public final class MathUtil
{
    private static float[] sinTable;
    private static float[] cosTable;
    private static float[] tanTable;

    static {
        MathUtil.sinTable = new float[91];
        MathUtil.cosTable = new float[91];
        MathUtil.tanTable = new float[91];
        // Only 0 to 90 degrees is stored; cosDeg derives the other quadrants from signs and the
        // sine/cosine shift.
        for (int i = 0; i <= 90; ++i) {
            MathUtil.sinTable[i] = (float)Math.sin(Math.toRadians(i));
            MathUtil.cosTable[i] = (float)Math.cos(Math.toRadians(i));
            MathUtil.tanTable[i] = (float)Math.tan(Math.toRadians(i));
        }
    }
    
    /**
     * Returns a copy one element longer whose new last row is null.
     */
    public static int[][] growRows(final int[][] array, final int n) {
        final int[][] grown = new int[array.length + 1][];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    /**
     * Returns a copy one element longer whose new last element is 0.
     */
    public static int[] growIntArray(final int[] array, final int n) {
        final int[] grown = new int[array.length + 1];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    public static boolean containsInt(final int[] array, final int n) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == n) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Binary search that needs the array sorted ascending. Example: in {1, 3, 5} with n 5, mid 1
     * holds 3, low moves to 2, and 5 is found.
     */
    public static boolean containsSorted(final short[] array, final int n) {
        if (array.length == 0) {
            return false;
        }
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            final int mid = (high + low) / 2;
            if (n > array[mid]) {
                low = mid + 1;
            }
            else if (n < array[mid]) {
                high = mid - 1;
            }
            else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns a copy one element longer whose new last slot is null.
     */
    public static Sprite[][] growSpriteRows(final Sprite[][] array, final int n) {
        final Sprite[][] grown = new Sprite[array.length + 1][];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }
    
    // cosine in degrees using the 0..90 lookup tables
    public static float cosDeg(float n) {
        // Normalizes to [0, 360), then uses cos(a) = -cos(a - 180) above 180 and cos(a) = -sin(a -
        // 90) between 90 and 180. Example: 120 gives -sinTable[30] = -0.5; -30 becomes 330,
        // recurses on 150 and returns sin 60. Fractional degrees truncate, so 45.9 reads entry 45.
        n = normalizeAngle(n);
        if (n > 90.0f) {
            n = normalizeAngle(n - 90.0f);
            if (n > 90.0f) {
                return -cosDeg(n - 90.0f);
            }
            return -MathUtil.sinTable[(int)n];
        }
        else {
            return MathUtil.cosTable[(int)n];
        }
    }
    
    /**
     * Removes whole turns, so 725 becomes 5. Negatives get enough turns added to become
     * non-negative: -30 becomes 330, and -360 first becomes 360 and is then set to 0.
     */
    private static float normalizeAngle(float n) {
        if (n >= 360.0f) {
            n -= (int)(n / 360.0f) * 360;
        }
        if (n < 0.0f) {
            n += 360 * (int)(-n / 360.0f + 1.0f);
            if (n == 360.0f) {
                n = 0.0f;
            }
        }
        return n;
    }
    
    /**
     * Sorts in place and returns the same array. The empty case is returned untouched because
     * quickSort reads a pivot from index 0.
     */
    public static int[] sort(final int[] array) {
        return array.length == 0 ? array : quickSort(0, array.length - 1, array);
    }
    
    /**
     * Partitions around the middle element: after the loop, low..j holds values no greater than
     * the pivot and i..high values no smaller, and each side is then sorted recursively.
     */
    private static int[] quickSort(final int low, final int high, int[] array) {
        int i = low;
        int j = high;
        final int pivot = array[low + (high - low) / 2];
        while (i <= j) {
            while (array[i] < pivot) {
                ++i;
            }
            while (array[j] > pivot) {
                --j;
            }
            if (i <= j) {
                final int temp = array[j];
                array[j] = array[i];
                array[i] = temp;
                ++i;
                --j;
            }
        }
        if (low < j) {
            array = quickSort(low, j, array);
        }
        if (i < high) {
            array = quickSort(i, high, array);
        }
        return array;
    }
    
    /**
     * Binary search like containsSorted, but it returns the index found or -1. With duplicates,
     * any one matching index may be returned.
     */
    public static int indexOfSorted(final int[] array, final int n) {
        if (array.length == 0) {
            return -1;
        }
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            final int mid = (high + low) / 2;
            if (n > array[mid]) {
                low = mid + 1;
            }
            else if (n < array[mid]) {
                high = mid - 1;
            }
            else {
                return mid;
            }
        }
        return -1;
    }
    
    /**
     * Linear scan, so the shorts need no ordering.
     */
    public static boolean containsShort(final short[] array, final int n) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == n) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both bounds are inclusive, e.g. clamp(5, 0, 3) gives 3 and clamp(0, 0, 3) gives 0.
     */
    public static float clamp(final float value, final float min, final float max) {
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }
}
