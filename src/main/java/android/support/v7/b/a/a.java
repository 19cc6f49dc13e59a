/*
 * Parses a selector XML resource into a ColorStateList. The public entry point skips ahead to the
 * first start tag and requires it to be a selector. It then hands the parser and its attribute
 * view to the private builder. The builder walks the item children one level below the selector.
 * For each item it resolves the color and an optional alpha through typed attributes, themed when
 * a theme is given, and collects every other attribute as a state. Colors and state specs grow in
 * parallel arrays through c.a and are cut down to the item count before the list is built.
 */
package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import com.elrivia.luxor.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class a {
	/**
	 * Pairs an inflated list with the Configuration passed in; both are set only by the
	 * constructor.
	 */
	final ColorStateList a_3;
	final Configuration b;

	a(ColorStateList colorStateList, Configuration configuration) {
		this.a_3 = colorStateList;
		this.b = configuration;
	}

	/**
	 * The parser must sit on the selector start tag, because innerDepth is one deeper than the
	 * current depth. Parsing stops at the first end tag shallower than innerDepth, which is the
	 * selector's own end tag, or at the end of the document. Tags deeper than an item and children
	 * not named item are skipped.
	 */
	private static ColorStateList a(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
		int type;
		int innerDepth = parser.getDepth()+1;
		// Starting capacity of the parallel arrays. c.a receives the array, the current size and
		// the new value, and its returned array replaces the old one, so growth past 20 items is
		// left to it.
		int initialCapacity = 20;
		int[][] transStateSpecList = new int[initialCapacity][];
		int[] transColorList = new int[initialCapacity];
		int size = 0;
		while (true) {
			type = parser.next();
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}
			int depth = parser.getDepth();
			if (depth < innerDepth && type == XmlPullParser.END_TAG) {
				break;
			} else if (type == XmlPullParser.START_TAG && depth <= innerDepth) {
				if (parser.getName().equals("item")) {
					float f;
					int[] itemAttrs = R.styleable.ColorStateListItem;
					TypedArray typedArray = theme == null ? res.obtainAttributes(attrs, itemAttrs) : theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
					// An item with no color falls back to magenta.
					int color = typedArray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
					// android:alpha takes precedence over the app's own alpha attribute; with
					// neither present, the multiplier is 1.
					if (typedArray.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
						f = typedArray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
					} else if (typedArray.hasValue(R.styleable.ColorStateListItem_alpha)) {
						f = typedArray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
					} else {
						f = 1.0f;
					}
					typedArray.recycle();
					int attributeCount = attrs.getAttributeCount();
					int[] stateSpec = new int[attributeCount];
					int stateCount = 0;
					int attrIndex = 0;
					while (attrIndex < attributeCount) {
						int attributeNameResource = attrs.getAttributeNameResource(attrIndex);
						// everything except android:color, android:alpha and the app's alpha is a state
						if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha && attributeNameResource != R.attr.alpha) {
							if (!attrs.getAttributeBooleanValue(attrIndex, false)) {
								// A state attribute whose value is false is stored as its negated
								// resource id, which ColorStateList reads as "this state must not
								// be set".
								attributeNameResource = -attributeNameResource;
							}
							stateSpec[stateCount++] = attributeNameResource;
						}
						attrIndex++;
					}
					// Keeps only the stateCount filled entries and drops the slots that color and
					// alpha attributes would have used.
					stateSpec = StateSet.trimStateSet(stateSpec, stateCount);
					// Scales the color's own alpha by f, for example alpha 200 with f 0.5 gives
					// round(100.0) = 100, while RGB stays unchanged.
					transColorList = c.a(transColorList, size, ColorUtils.setAlphaComponent(color, Math.round(f * Color.alpha(color))));
					transStateSpecList = c.a(transStateSpecList, size, stateSpec);
					size++;
				}
			}
		}
		// Copies out exactly size entries; a selector with no items yields a list with no states
		// and no colors.
		int[] transColorList2 = new int[size];
		int[][] inStateSpecList = new int[size][];
		System.arraycopy(transColorList, 0, transColorList2, 0, size);
		System.arraycopy(transStateSpecList, 0, inStateSpecList, 0, size);
		return new ColorStateList(inStateSpecList, transColorList2);
	}

	// Inflates a color state list from a <selector> resource.
	public static ColorStateList a(Resources res, XmlPullParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
		// Skips text and other events until the first start tag. Reaching the end of the document
		// first throws "No start tag found", and a root tag other than selector throws with the
		// parser position.
		AttributeSet attrs = Xml.asAttributeSet(parser);
		while (true) {
			int next = parser.next();
			if (next == XmlPullParser.START_TAG || next == XmlPullParser.END_DOCUMENT) {
				if (next != XmlPullParser.START_TAG) {
					throw new XmlPullParserException("No start tag found");
				} else if (parser.getName().equals("selector")) {
					return a(res, parser, attrs, theme);
				} else {
					throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + parser.getName());
				}
			}
		}
	}
}
