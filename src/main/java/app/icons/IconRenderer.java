package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

/**
 * Draws a user's icon: the first letter of the name, in white, on a circle of the given colour.
 */
public final class IconRenderer {

    private static final int SIZE = 96;

    private IconRenderer() {}

    public static Drawable renderIcon(String name, @ColorInt int color) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);

        // An empty name gets the plain circle.
        String initial = TextUtils.isEmpty(name) ? "" : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(initial, SIZE / 2f, (SIZE - paint.ascent() - paint.descent()) / 2f, paint);
        return new BitmapDrawable(null, bitmap);
    }
}
