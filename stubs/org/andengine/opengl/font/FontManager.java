/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.opengl.font;

/** Nothing is drawn here, so fonts need no managing. */
public class FontManager {
}
