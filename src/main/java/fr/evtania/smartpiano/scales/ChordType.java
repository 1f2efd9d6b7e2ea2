/*
 * Chord with a name, display suffix, root pitch class and note pitch classes; copy and transpose
 * return new instances.
 */
package fr.evtania.smartpiano.scales;

public class ChordType implements Cloneable {

	public final String name;
	public final String suffix;
	public final int root;
	public final int[] intervals;

	public ChordType(String name, String suffix, int root,
			int[] intervals) {
		this.name = name;
		this.suffix = suffix;
		this.root = root;
		this.intervals = intervals;
	}

	protected ChordType copy() {
		return new ChordType(name, suffix, root, intervals.clone());
	}

	public ChordType transpose(int i) {
		// Example: root 0 with notes {0, 4, 7}, transposed by 5, gives root 5 with notes {5, 9,
		// 0}.
		int[] notes = new int[intervals.length];
		for (int j = 0; j < notes.length; j++)
			notes[j] = (intervals[j] + i) % 12;

		return new ChordType(name, suffix, (root + i) % 12, notes);
	}

	@Override
	protected Object clone() {
		return copy();
	}
}
