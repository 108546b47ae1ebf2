/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.engine.options;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final SmoothCamera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation,
			final RatioResolutionPolicy pResolutionPolicy, final SmoothCamera pCamera) {
		mCamera = pCamera;
	}

	public SmoothCamera getCamera() { return mCamera; }
	public AudioOptions getAudioOptions() { return mAudioOptions; }

	/** Music plays through Android's MediaPlayer whatever is asked here. */
	public static class AudioOptions {
		public AudioOptions setNeedsSound(final boolean pNeedsSound) { return this; }
		public AudioOptions setNeedsMusic(final boolean pNeedsMusic) { return this; }
	}
}
