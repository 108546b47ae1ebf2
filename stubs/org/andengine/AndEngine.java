/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine;

public class AndEngine {
	/** The stand-in draws nothing, so every host can run it. */
	public static boolean isDeviceSupported() {
		return true;
	}
}
