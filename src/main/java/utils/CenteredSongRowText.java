/*
 * Text row whose horizontal position depends on its length: each setText call moves it right by
 * one step per character short of fifty, and leaves its vertical position unchanged.
 */
package utils;

import com.fenlatra.karaoke.Main;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class CenteredSongRowText extends Text {

	public CenteredSongRowText(float centerX, float centerY, Font pFont,
                               String pText, int pCharactersMaximum) {
		super(centerX, centerY, pFont, pText, pCharactersMaximum, Main.vertex);
	}

	@Override
    public void setText(String pText) {
		mRotationCenterX = mWidth / 2;
		mRotationCenterY = mHeight / 2;

        // Example: a 30-character row gives max(0, 50 - 30) = 20, so mX becomes 20 times
        // CAMERA_WIDTH / 100, while a row of 50 or more characters sits at 0.
        final int max_simvols_in_line = 50;

        // shorter rows are shifted further to the right
        mX = Main.CAMERA_WIDTH / 100 * Math.max(0, max_simvols_in_line - pText.length());

		super.setText(pText);
	}
}
