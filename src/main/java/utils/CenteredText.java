/*
 * Text kept centered on a fixed point: the constructor and every setText call recompute the
 * top-left corner and the rotation pivot from the current size.
 */
package utils;

import com.fenlatra.karaoke.Main;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class CenteredText extends Text {
	private float centerX;
	private float centerY;
	
	public CenteredText(float centerX, float centerY, Font pFont,
                        String pText, int pCharactersMaximum, float rotation) {
		super(0, 0, pFont, pText, pCharactersMaximum, Main.vertex);

		this.centerX = centerX;
		this.centerY = centerY;

		mRotationCenterX = mWidth / 2;
		mRotationCenterY = mHeight / 2;

		// Top-left is the center minus half the size, so a center of 400 with a width of 100 gives
		// mX 350.
		mX = centerX - mRotationCenterX;
		mY = centerY - mRotationCenterY;
		
		this.mRotation = rotation;
	}

	@Override
    public void setText(String pText) {
		// Super runs first so that mWidth and mHeight describe the new text before it is
		// recentered.
		super.setText(pText);

		mRotationCenterX = mWidth / 2;
		mRotationCenterY = mHeight / 2;

		mX = centerX - mRotationCenterX;
		mY = centerY - mRotationCenterY;
	}

}
