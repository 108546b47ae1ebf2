/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Moves the modifier on by the given seconds and applies it to the item. */
	void onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();
}
