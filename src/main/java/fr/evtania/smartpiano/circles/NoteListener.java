/*
 * Receives the string of each slice that a circle view newly selects by touch.
 */
package fr.evtania.smartpiano.circles;

public interface NoteListener {
	void onNoteSelected(String name);
}
