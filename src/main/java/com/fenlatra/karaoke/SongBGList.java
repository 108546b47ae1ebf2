/*
 * Loads a song's background images from its asset folder, each tagged with a start time taken from
 * its file name, and cross-fades between them while the song plays. The constructor fills two
 * parallel lists of start times and texture regions, then builds one sprite per region, with only
 * the first one opaque. startChangeBG posts one delayed call per later background on the UI
 * thread. changeBGToID fades out the current sprite, fades in the target, and ignores calls left
 * over from an earlier start of the song.
 */
package com.fenlatra.karaoke;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;

public class SongBGList {
	/**
	 * Sprites in the same index order as bg_texture_list, so index i in all three lists refers to
	 * the same image.
	 */
	public ArrayList<Sprite> bgList = new ArrayList<Sprite>();
	public ArrayList<Integer> bgListTimeToStart = new ArrayList<Integer>();
	public ArrayList<TextureRegion> bg_texture_list = new ArrayList<TextureRegion>();
	
	int crnt_bg_id = 0;
	public long crnt_start_song_time = 0;
	
	public SongBGList(String song_name, Scene scene) {
		// Must be set before createFromAsset below, because the names returned by list() carry no
		// folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("songs/"+song_name+"/");
		String[] bg_files_list;
		try {
			bg_files_list = Main.main_link.getAssets().list("songs/"+song_name);		
		} catch (IOException e) {
		    e.printStackTrace();
		    return;
		}
		for (int i=0;i<bg_files_list.length;i++) {
			try { // file name ends with "MM_SS.jpg"
				// Skips names shorter than 9 characters and names with no ".jpg" after the first
				// character.
				if (!(bg_files_list[i].length() >= 9 && bg_files_list[i].indexOf(".jpg")>0)) continue;

				// Takes the five characters before ".jpg". For example, "intro01_30.jpg" has
				// length 14 and ".jpg" at 10, so substring(5, 10) gives "01_30".
				String time_to_start = bg_files_list[i].substring(bg_files_list[i].length()-9, bg_files_list[i].indexOf(".jpg"));
				
				Pattern time_regexp = Pattern.compile("[0-9]{2}\\_[0-9]{2}$");
				// A misnamed file is skipped; the others are still attached to the scene.
				if (!time_regexp.matcher(time_to_start).matches()) {
					Log.e("ZZZ","error with bg name2"+bg_files_list[i]);
					continue;
				}
				// Minutes and seconds to milliseconds: "01_30" gives 1*60000 + 30*1000 = 90000.
				int ms_to_start = Integer.parseInt(time_to_start.substring(0, 2))*60*1000 + Integer.parseInt(time_to_start.substring(3, 5))*1000;
				// Each image gets its own 2048x1024 atlas and is placed at its top-left corner.
				BitmapTextureAtlas mTextureBackground = new BitmapTextureAtlas(Main.main_link.getTextureManager(), 2048, 1024, TextureOptions.DEFAULT);

				TextureRegion mRegionBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureBackground, Main.main_link, bg_files_list[i], 0, 0);
				mTextureBackground.load();
				
				// Entries follow the order in which list() returned the files, not their start
				// times, and index 0 is the one shown first.
				bgListTimeToStart.add(ms_to_start);
				bg_texture_list.add(mRegionBackground);
			} catch (Exception ex) {
				Log.e("ZZZ","failed load bg '"+bg_files_list[i]+"'for song");
			}
		}
		attachToScene(scene);
	}
	
	public void attachToScene(Scene scene) {
		for (int i=0;i<bg_texture_list.size();i++) {
			Sprite tmp_bg = new Sprite(0, 0, bg_texture_list.get(i), Main.vertex);
			scene.attachChild(tmp_bg);
			// Only the sprite at crnt_bg_id starts opaque; the rest stay invisible until
			// changeBGToID fades them in.
			if (i == crnt_bg_id) tmp_bg.setAlpha(1f);
			else tmp_bg.setAlpha(0f);
			bgList.add( tmp_bg );
		}
	}

	public void startChangeBG(long start_song_time) {
		crnt_start_song_time = start_song_time; // lets handlers from an earlier start of the song be ignored
		for (int i=1;i<bgList.size();i++) { // со второго фона
			final int crntI = i;
			// Skips sprites with no matching start time.
			if (i>=bgListTimeToStart.size()) continue;
			final long shift_ms = bgListTimeToStart.get(crntI);
			Main.main_link.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// The Handler is created inside the UI-thread runnable so it binds to that
						// thread's Looper. The delay counts from when this runnable runs, not from
						// start_song_time itself.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
									changeBGToID(crntI);
								} catch (Exception ex) { }
							}
						}, shift_ms);
					} catch (Exception ex) {
					}
				}
			});
		}
	}
	
	public void changeBGToID(int new_id) {
		// A stale call is recognised when the start time saved by startChangeBG no longer equals
		// the scene's current song start.
		if (crnt_start_song_time != KaraokeScene.songStartTime.getTime()) return; // old handler
		if (new_id >= bgList.size()) return; // no such background
		// Both fades take one second: the old sprite goes from alpha 1 to 0 while the new one goes
		// from 0 to 1.
		bgList.get(crnt_bg_id).registerEntityModifier(new AlphaModifier(1f,1.0f,0.0f));
		bgList.get(new_id).registerEntityModifier(new AlphaModifier(1f,0.0f,1.0f));
		crnt_bg_id = new_id;
	}
}
