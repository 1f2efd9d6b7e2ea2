/*
 * Holds a table of chord types; by default it is a fixed list of 26 chords, each rooted at pitch
 * class 0 and given as semitone offsets. The array constructor stores the given array without
 * copying it, so later changes to that array show through.
 */
package fr.evtania.smartpiano.scales;

public class ChordCatalog {
	public final ChordType[] types;

	public ChordCatalog() {
		this(createDefaultTypes());
	}

	public ChordCatalog(ChordType[] types) {
		this.types = types;
	}

	public static ChordType[] createDefaultTypes() {
		// Offsets are pitch classes 0–11 from the root and are not always ascending (6/9 lists 0,
		// 4, 9, 2). Major and Power Chord share an empty suffix, so neither the order nor the
		// suffix identifies a chord. Each call builds new instances.
		return new ChordType[] {
				new ChordType("Major", "", 0, new int[] { 0, 4, 7 }),
				new ChordType("Power Chord", "", 0, new int[] { 0, 7 }),
				new ChordType("Suspended Chord", "sus", 0, new int[] { 0, 5, 7 }),
				new ChordType("Suspended 2nd", "sus2", 0, new int[] { 0, 2, 7 }),
				new ChordType("Sixth Chord", "6", 0, new int[] { 0, 4, 7, 9 }),
				new ChordType("Six Nine Chord", "6/9", 0, new int[] { 0, 4, 9, 2 }),
				new ChordType("Minor", "m", 0, new int[] { 0, 3, 7 }),
				new ChordType("Minor 6th", "m6", 0, new int[] { 0, 3, 9 }),
				new ChordType("Diminished", "dim", 0, new int[] { 0, 3, 6 }),
				new ChordType("Augmented", "+", 0, new int[] { 0, 4, 8 }),
				new ChordType("Major 7th", "M7", 0, new int[] { 0, 4, 11 }),
				new ChordType("Major 9th", "M9", 0, new int[] { 0, 4, 11, 2 }),
				new ChordType("Added Nine Chord", "add9", 0, new int[] { 0, 4, 7, 2 }),
				new ChordType("Dominant 7th", "7", 0, new int[] { 0, 4, 10 }),
				new ChordType("Seven Flat Five", "7b5", 0, new int[] { 0, 4, 6, 10 }),
				new ChordType("Seven Sharp Five", "7#5", 0, new int[] { 0, 4, 8, 10 }),
				new ChordType("Ninth Chord", "9", 0, new int[] { 0, 4, 10, 2 }),
				new ChordType("7 Flat Nine", "7b9", 0, new int[] { 0, 4, 10, 1 }),
				new ChordType("7 Sharp Nine", "7#9", 0, new int[] { 0, 4, 10, 3 }),
				new ChordType("13th Chord", "13th", 0, new int[] { 0, 10, 4, 9 }),
				new ChordType("Minor 7th", "m7", 0, new int[] { 0, 3, 10 }),
				new ChordType("Minor 7th Flat Five", "m7b5", 0, new int[] { 0, 3, 6, 10 }),
				new ChordType("Minor 7th Sharp Five", "m7#5", 0, new int[] { 0, 3, 8, 10 }),
				new ChordType("Minor 9th", "m9", 0, new int[] { 0, 3, 10, 2 }),
				new ChordType("Minor 7th Flat Nine", "m7b9", 0, new int[] { 0, 3, 10, 1 }),
				new ChordType("Diminished 7th", "dim7", 0, new int[] { 0, 3, 9 })
		};
	}

}
