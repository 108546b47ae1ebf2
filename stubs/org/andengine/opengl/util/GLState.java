/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.opengl.util;

/** Nothing is drawn here, so the matrix calls change nothing. */
public class GLState {
	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
	}

	public void rotateModelViewGLMatrixf(final float pAngle, final float pX, final float pY, final float pZ) {
	}
}
