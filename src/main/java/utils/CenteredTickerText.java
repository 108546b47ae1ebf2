/*
 * Ticker text that reveals its characters at a set rate and shifts right by one step per character
 * short of fifty, as the song row text does; each new text restarts the reveal.
 */
package utils;

import com.fenlatra.karaoke.Main;

import org.andengine.entity.text.TickerText;
import org.andengine.opengl.font.Font;

public class CenteredTickerText extends TickerText{
	public CenteredTickerText(float centerX, float centerY, Font pFont,
                              String pText, int pCharactersPerSecond) {
		super(centerX, centerY, pFont, pText, new TickerTextOptions(pCharactersPerSecond), Main.vertex);
	}

	@Override
    public void setText(String pText) {
		mRotationCenterX = mWidth / 2;
		mRotationCenterY = mHeight / 2;

        final int max_simvols_in_line = 50;

        // shorter rows are shifted further to the right
        mX = Main.CAMERA_WIDTH / 100 * Math.max(0, max_simvols_in_line - pText.length());

		super.setText(pText);
		// reset makes the reveal start again from the first character of the new text.
		super.reset();
	}	

	public void setText(String pText, float new_charactersPerSecond) {
		// The speed is changed before setText so that the restarted reveal already uses it.
		super.setCharactersPerSecond(new_charactersPerSecond);
		setText(pText);
	}
}
