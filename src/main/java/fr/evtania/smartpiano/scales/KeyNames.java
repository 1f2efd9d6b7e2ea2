package fr.evtania.smartpiano.scales;

/**
 * Note names indexed by pitch class, 0 = C.
 */
public class KeyNames {

	public static final String[] noteNames = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	/**
	 * A black key's two spellings are joined by "/", as ScaleTable.findScaleByKeyNames splits them.
	 */
	public static final String[] rootNames = { "C", "C#/Db", "D", "D#/Eb", "E", "F", "F#/Gb", "G", "G#/Ab", "A", "A#/Bb", "B" };

	/**
	 * The pitch class of a root letter followed by its accidentals. For example, "C#" and "Db"
	 * give 1, and "Cb" gives 11.
	 */
	public static int noteNumber(String name) {
		// The letter's index in this string is its pitch class.
		int note = "C D EF G A B".indexOf(name.charAt(0));
		for (char accidental : name.substring(1).toCharArray())
			note += accidental == '#' ? 1 : accidental == 'b' ? -1 : 0;
		return (note + 12) % 12;
	}
}
