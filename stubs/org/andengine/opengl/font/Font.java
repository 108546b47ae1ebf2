/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

public class Font {
	private final Typeface mTypeface;
	private final float mSize;

	public Font(final Typeface pTypeface, final float pSize) {
		mTypeface = pTypeface;
		mSize = pSize;
	}

	public float getSize() { return mSize; }

	public void load() {
	}
}
