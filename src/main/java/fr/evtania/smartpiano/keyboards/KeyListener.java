/*
 * Callback for a key at an index being pressed or released.
 */
package fr.evtania.smartpiano.keyboards;

public interface KeyListener {
	public void onKeyStateChanged( int index, boolean pressed );
}
