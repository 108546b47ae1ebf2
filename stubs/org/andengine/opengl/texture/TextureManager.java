/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.opengl.texture;

/** Nothing is drawn here, so no texture goes to a GPU. */
public class TextureManager {
}
