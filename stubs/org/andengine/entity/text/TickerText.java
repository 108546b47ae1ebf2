/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity.text;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A text that shows its characters at a set speed. */
public class TickerText extends Text {
	private float mCharactersPerSecond;

	public TickerText(final float pX, final float pY, final Font pFont, final String pText,
			final TickerTextOptions pTickerTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
		mCharactersPerSecond = pTickerTextOptions.mCharactersPerSecond;
	}

	public void setCharactersPerSecond(final float pCharactersPerSecond) { mCharactersPerSecond = pCharactersPerSecond; }

	public static class TickerTextOptions {
		final float mCharactersPerSecond;

		public TickerTextOptions(final float pCharactersPerSecond) {
			mCharactersPerSecond = pCharactersPerSecond;
		}
	}
}
