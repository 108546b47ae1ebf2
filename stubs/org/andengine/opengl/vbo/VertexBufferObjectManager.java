/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.opengl.vbo;

/** Nothing is drawn here, so there are no buffers to manage. */
public class VertexBufferObjectManager {
}
