/*
 * Converts between app values and text or image forms: colours to hex strings, drawables to
 * bitmaps, string lists to and from comma-separated text, and comma-separated text to points.
 * Every method is static and keeps no state; Vertex.decode relies on toPoint for its position.
 */
package com.obtanex.royal.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DataConverter {

    public static String colorToHex(int color) {

        // The mask drops the alpha byte and %06X pads to six upper-case digits, so 0xFF7F27 gives
        // #FF7F27 and 0x0000FF gives #0000FF.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public static Bitmap drawableToBitmap (Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered onto a new bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The new bitmap takes the drawable's intrinsic size, and a zero or negative size makes
        // createBitmap throw.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static String toString(List<String> data) {

        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // An empty list yields an empty string; ["a", "b"] yields "a,b".
        for (String string : data) {
            if (isFirst) {
                // No separator needed.
                isFirst = false;
                sb.append(string);
            } else {
                sb.append(",");
                sb.append(string);
            }
        }

        return sb.toString();
    }

    public static List<String> toStringList(@NonNull String data) {

        List<String> retVal = new ArrayList<>();

        // Without this check an empty string would split into one empty element rather than an
        // empty list.
        if (!data.isEmpty()) {
            String[] arrays = data.split(",");
            for (int i = 0; i < arrays.length; i++) {
                retVal.add(arrays[i]);
            }

            return retVal;
        }

        return retVal;
    }

    public static List<PointF> toPointList(String geoStr) {

        List<PointF> retVal = new ArrayList<>();

        // x1,y1, x2, y2 ...
        String[] arrays = geoStr.split(",");
        for (int i = 0; i < arrays.length; i++) {
            // x1, y1 ...
            if (i == 0 || (i + 1) % 2 != 0) {
                continue;
            }

            // odd index: pair with the previous value
            retVal.add(new PointF(Float.parseFloat(arrays[i - 1]),
                    Float.parseFloat(arrays[i])));

        }

        return retVal;
    }

    /**
     * Convert from a string to a point.
     * @param pointStr Please note that the valid data format as follow {"x,y"}
     * @return Return a PointF object
     *
     */

    public static PointF toPoint(String pointStr) {

        String[] arrays = pointStr.split(",");

        // Only the first two fields are read; fewer than two, or non-numeric text, throws.
        return new PointF(Float.parseFloat(arrays[0]), Float.parseFloat(arrays[1]));
    }
}
