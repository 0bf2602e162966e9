/*
 * Replacement for vanniktech's emoji-google-compat GoogleCompatEmojiProvider (its artifact is not
 * served, see README): EmojiManager's categories, each a run of Unicode emoji (flags: one per ISO
 * country), drawn as text through emoji2's EmojiCompat once its font has loaded, else with the
 * system font. The category names are the app's strings (values/emoji.xml); the icons are
 * Android's own.
 */
package com.vanniktech.emoji.googlecompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;

import com.obdero.allavel.R;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Supplies eight categories: seven built from fixed, contiguous ranges of single code points, and
 * one of flags, each made from an ISO country's two-letter code as a pair of regional indicator
 * symbols. Each emoji is drawn as text sized to its bounds, and goes through EmojiCompat only
 * after its font has loaded. Unlike the library's own provider, these emoji have no shortcodes,
 * drawable resources or skin-tone variants.
 */
public final class GoogleCompatEmojiProvider implements EmojiProvider {
    private final EmojiCompat emojiCompat;

    public GoogleCompatEmojiProvider(EmojiCompat emojiCompat) {
        this.emojiCompat = emojiCompat;
    }

    @Override
    public EmojiCategory[] getCategories() {
        List<Emoji> flags = new ArrayList<>();
        for (String country : Locale.getISOCountries()) {
            flags.add(new CompatEmoji(new int[] {0x1F1E6 + country.charAt(0) - 'A', 0x1F1E6 + country.charAt(1) - 'A'}));
        }
        return new EmojiCategory[] {
            category(R.string.emoji_category_smileys, android.R.drawable.ic_menu_myplaces, 0x1F600, 0x1F64F),
            category(R.string.emoji_category_nature, android.R.drawable.ic_menu_compass, 0x1F400, 0x1F43E),
            category(R.string.emoji_category_food, android.R.drawable.ic_menu_agenda, 0x1F345, 0x1F37B),
            category(R.string.emoji_category_activities, android.R.drawable.ic_media_play, 0x1F3A0, 0x1F3CA),
            category(R.string.emoji_category_travel, android.R.drawable.ic_menu_directions, 0x1F680, 0x1F6C5),
            category(R.string.emoji_category_objects, android.R.drawable.ic_menu_camera, 0x1F4A0, 0x1F4FC),
            category(R.string.emoji_category_symbols, android.R.drawable.ic_menu_info_details, 0x1F500, 0x1F53D),
            category(R.string.emoji_category_flags, android.R.drawable.ic_dialog_map, flags)
        };
    }

    private EmojiCategory category(int name, int icon, int first, int last) {
        List<Emoji> emojis = new ArrayList<>();
        for (int codePoint = first; codePoint <= last; codePoint++) {
            emojis.add(new CompatEmoji(new int[] {codePoint}));
        }
        return category(name, icon, emojis);
    }

    private static EmojiCategory category(int name, int icon, List<Emoji> emojis) {
        Emoji[] array = emojis.toArray(new Emoji[0]);
        return new EmojiCategory() {
            @Override
            public Emoji[] getEmojis() {
                return array;
            }

            @Override
            public int getIcon() {
                return icon;
            }

            @Override
            public int getCategoryName() {
                return name;
            }
        };
    }

    /** An emoji drawn as text, through EmojiCompat's spans when its font has loaded. */
    private final class CompatEmoji extends Emoji {
        CompatEmoji(int[] codePoints) {
            super(codePoints, new String[0], 0, false);
        }

        @Override
        public Drawable getDrawable(Context context) {
            return new Drawable() {
                private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

                @Override
                public void draw(Canvas canvas) {
                    Rect bounds = getBounds();
                    CharSequence text = getUnicode();
                    if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                        text = emojiCompat.process(text);
                    }
                    paint.setTextSize(bounds.height() * 0.8f);
                    StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                        Math.max(1, bounds.width())).setAlignment(Layout.Alignment.ALIGN_CENTER).build();
                    canvas.save();
                    canvas.translate(bounds.left, bounds.top);
                    layout.draw(canvas);
                    canvas.restore();
                }

                @Override
                public void setAlpha(int alpha) {
                    paint.setAlpha(alpha);
                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                    paint.setColorFilter(colorFilter);
                }

                @Override
                public int getOpacity() {
                    return PixelFormat.TRANSLUCENT;
                }
            };
        }
    }
}
