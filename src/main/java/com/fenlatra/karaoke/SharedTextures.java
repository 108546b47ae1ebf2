/*
 * Loads three white, antialiased fonts, each into its own 512x512 texture: a regular face at sizes
 * 35 and 50, and a bold face at 50. It reads its managers and assets from the static
 * Main.main_link, so that must be set before construction.
 */
package com.fenlatra.karaoke;

import android.util.Log;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;

public class SharedTextures {
	public Font mFont;
	public Font mFontBig;
	public Font mFontBigBold;
	
	public SharedTextures() {
		Log.e("ZZZ","ON LOAD RESOURCES");
		// This base path applies to every later createFromAsset call, so the file names below
		// resolve to font/regular.ttf and font/bold.otf.
		FontFactory.setAssetBasePath("font/");
		mFont = FontFactory.createFromAsset(Main.main_link.getFontManager(), Main.main_link.getTextureManager(), 512, 512, Main.main_link.getAssets(), "regular.ttf", 35f, true, 0xFFFFFFFF);
		mFont.load();
		mFontBig = FontFactory.createFromAsset(Main.main_link.getFontManager(), Main.main_link.getTextureManager(), 512, 512, Main.main_link.getAssets(), "regular.ttf", 50f, true, 0xFFFFFFFF);
		mFontBig.load();
		mFontBigBold = FontFactory.createFromAsset(Main.main_link.getFontManager(), Main.main_link.getTextureManager(), 512, 512, Main.main_link.getAssets(), "bold.otf", 50f, true, 0xFFFFFFFF);
		mFontBigBold.load();
	}

}
