/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.audio.music;

/** Each Music plays through its own MediaPlayer, so there is nothing to manage here. */
public class MusicManager {
}
