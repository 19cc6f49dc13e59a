/*
 * Robolectric tests that hand a.a parsers of compiled XML resources and check the ColorStateList
 * they get back. They cover per-state colors, colors resolved through an AppCompat theme, and an
 * XmlPullParserException for a layout file.
 */
package android.support.v7.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;

import com.elrivia.luxor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {

    private static final int ENABLED = android.R.attr.state_enabled;
    private static final int PRESSED = android.R.attr.state_pressed;
    private static final int CHECKED = android.R.attr.state_checked;

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void firstMatchingItemWinsWithAndroidAlphaScaling() throws Exception {
        // black at 0.54 when enabled and pressed, else black at 0.38
        ColorStateList list = a.a(res, res.getXml(R.color.abc_hint_foreground_material_light), null);

        // 0x8A is 138, which is 0.54 × 255 = 137.7 rounded; 0x61 is 97, which is 0.38 × 255 = 96.9
        // rounded.
        assertEquals(0x8A000000, list.getColorForState(new int[]{ENABLED, PRESSED}, 0));
        // Pressed without enabled does not match the first item, so the 0.38 fallback applies.
        assertEquals(0x61000000, list.getColorForState(new int[]{PRESSED}, 0));
        assertEquals(0x61000000, list.getColorForState(new int[0], 0));
    }

    @Test
    public void falseStatesAndAppAlphaResolveThroughTheTheme() throws Exception {
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(R.style.Theme_AppCompat_Light, true);
        int foreground = resolve(theme, android.R.attr.colorForeground);
        int activated = resolve(theme, R.attr.colorControlActivated);

        ColorStateList list = a.a(res, res.getXml(R.color.abc_tint_switch_track), theme);

        // An empty state set has no state_enabled, and it gets the foreground color at 0.1 alpha.
        assertEquals(scaled(foreground, 0.1f), list.getColorForState(new int[0], 0));
        assertEquals(scaled(activated, 0.3f), list.getColorForState(new int[]{ENABLED, CHECKED}, 0));
        assertEquals(scaled(foreground, 0.3f), list.getColorForState(new int[]{ENABLED}, 0));
    }

    @Test
    public void anotherRootTagIsRefused() throws Exception {
        try {
            // The layout resource must throw; fail() raises an AssertionError, which the catch
            // below does not swallow.
            a.a(res, res.getXml(R.layout.activity_splash), null);
            fail();
        } catch (XmlPullParserException expected) {
        }
    }

    private static int resolve(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // A reference (nonzero resourceId) is loaded as a color through the theme; an inline value
        // is read from data.
        theme.resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? RuntimeEnvironment.getApplication().getResources().getColor(value.resourceId, theme) : value.data;
    }

    private static int scaled(int color, float alpha) {
        // Only the alpha byte is replaced. The >>> shift keeps the top byte unsigned, so 0xFF
        // gives 255 rather than -1. For example, 0xFF112233 at 0.3 gives round(76.5) = 77, which
        // yields 0x4D112233.
        return Math.round(alpha * (color >>> 24)) << 24 | (color & 0xFFFFFF);
    }
}
