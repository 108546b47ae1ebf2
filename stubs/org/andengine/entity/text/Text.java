/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Its size follows the font and the text: each character about half the font size wide. */
public class Text extends Entity {
	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		measure(pText);
	}

	public String getText() { return mText; }

	public void setText(final String pText) {
		measure(pText);
	}

	private void measure(final String pText) {
		mText = pText;
		mWidth = pText.length() * mFont.getSize() / 2;
		mHeight = mFont.getSize();
	}
}
