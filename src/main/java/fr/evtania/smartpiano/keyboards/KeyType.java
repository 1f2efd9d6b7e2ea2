package fr.evtania.smartpiano.keyboards;

// Représentation d'un touché, type de clef
public enum KeyType{
	/**
	 * The sides of a white key notched for black keys. BLACK is a black key, and NONE is
	 * unnotched.
	 */
	NONE, RIGHT, LEFT, BOTH, BLACK
}
