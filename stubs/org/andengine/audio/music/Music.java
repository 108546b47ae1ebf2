/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.audio.music;

import android.media.MediaPlayer;

/** One piece of music, played through Android's MediaPlayer. */
public class Music {
	private final MediaPlayer mMediaPlayer;

	Music(final MediaPlayer pMediaPlayer) {
		mMediaPlayer = pMediaPlayer;
	}

	public boolean isPlaying() { return mMediaPlayer.isPlaying(); }
	public void play() { mMediaPlayer.start(); }
	public void pause() { mMediaPlayer.pause(); }
	public void stop() { mMediaPlayer.stop(); }
	public void release() { mMediaPlayer.release(); }
	public void seekTo(final int pMilliseconds) { mMediaPlayer.seekTo(pMilliseconds); }

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pOnCompletionListener) {
		mMediaPlayer.setOnCompletionListener(pOnCompletionListener);
	}
}
