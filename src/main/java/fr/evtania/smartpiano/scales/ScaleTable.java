/*
 * Builds a catalogue of named scales, each base interval set transposed once per entry of
 * KeyNames.noteNames, and lets callers look a scale up by name and root or by a text such as "Am".
 * The static factories feed the constructors, and the lookup methods scan the resulting scales
 * array in order. keySignature maps a signed count of sharps or flats to a key name.
 */
package fr.evtania.smartpiano.scales;

import java.util.ArrayList;
import java.util.List;

public class ScaleTable {

    public final Scale[] scales;

    public ScaleTable (){
        this.scales = createAllScales();
    }

    /**
     * Keeps the given array itself as the table, so later changes to its elements show up in
     * lookups.
     */
    public ScaleTable (Scale[] scales) {
        this.scales = scales;
    }

    // Positive counts are sharps, negative counts are flats.
    public static String keySignature(int n)
    {
        // A negative count is flipped to a flat count, e.g. -3 becomes keySignatureOf(false, 3),
        // giving "Eb".
        return n >= 0 ? keySignatureOf(true, n) : keySignatureOf(false, -n);
    }

    public static String keySignatureOf (boolean sharp, int n) {
        String keySignature;
        switch (n) {
            case 0:
                keySignature = "C";
                break;
            case 1:
                keySignature = sharp ? "G" : "F";
                break;
            case 2:
                keySignature = sharp ? "D" : "Bb";
                break;
            case 3:
                keySignature = sharp ? "A" : "Eb";
                break;
            case 4:
                keySignature = sharp ? "E" : "Ab";
                break;
            case 5:
                keySignature = sharp ? "B" : "Db";
                break;
            case 6:
                keySignature = "F#/Gb";
                break;
            case 7:
                keySignature = sharp ? "Db" : "B/Cb";
                break;
            default:
                // Counts outside 0 to 7, including negative ones passed directly, give an empty
                // string.
                keySignature = "";
        }
        return keySignature;
    }

    /**
     * Appends scale.transpose(i) for every index of KeyNames.noteNames, in index order, so each
     * base scale contributes a run of consecutive entries.
     */
    public static void addTranspositions(Scale scale, List ary)
    {
        for (int i = 0; i < KeyNames.noteNames.length; i++) {
            ary.add(scale.transpose(i));
        }
    }

    public static Scale[] createScales()
    {
        Scale[] scales = new Scale[13];
        scales[0] = new Scale("Major", new int[] {0, 4, 7, 5, 9, 11, 2});
        scales[1] = new Scale("Minor", new int[] {0, 3, 7, 8, 11, 2, 5});
        scales[2] = new Scale("Blues", new int[] {0, 3, 7, 10, 5, 6});
        scales[3] = new Scale("Flamenco", new int[] {0, 4, 7, 1, 8, 5, 11});
        scales[4] = new Scale("Japanese", new int[] {0, 3, 7, 8, 2});
        scales[5] = new Scale("Whole Tone", new int[] {0, 2, 4, 6, 8, 10});
        scales[6] = new Scale("Pentatonic Major", new int[] {0, 4, 7, 2, 9});
        scales[7] = new Scale("Pentatonic Minor", new int[] {0, 3, 7, 5, 10});
        scales[8] = new Scale("Dorian", new int[] {0, 3, 7, 10, 2, 5, 9});
        scales[9] = new Scale("Phrygian", new int[] {0, 3, 7, 10, 1, 5, 8});
        scales[10] = new Scale("Mixolydian", new int[] {0, 4, 7, 5, 9, 10, 2});
        scales[11] = new Scale("Aeolian", new int[] {0, 3, 7, 10, 2, 5, 8});
        scales[12] = new Scale("Locrian", new int[] {0, 3, 6, 10, 1, 5, 8});
        return scales;
    }

    public static Scale[] createAllScales()
    {
        // The capacity of 156 covers 13 base scales times 12 transpositions; the list still grows
        // if noteNames is longer.
        List ary = new ArrayList(156);
        Scale[] scales = createScales();
        for (Scale scale : scales) {
            addTranspositions(scale, ary);
        }
        return (Scale[]) ary.toArray(new Scale[ary.size()]);
    }

    public static Scale[] createDefaultScales()
    {
        // Same as createAllScales, limited to the Major and Minor interval sets.
        List ary = new ArrayList(24);
        Scale[] scales = new Scale[2];
        scales[0] = new Scale("Major", new int[] {0, 4, 7, 5, 9, 11, 2});
        scales[1] = new Scale("Minor", new int[] {0, 3, 7, 8, 11, 2, 5});
        for (Scale scale : scales) {
            addTranspositions(scale, ary);
        }
        return (Scale[]) ary.toArray(new Scale[ary.size()]);
    }

    /**
     * Returns the first scale, in array order, whose name equals type and whose root name matches
     * any key, or null if none does.
     */
    public Scale findScaleByKeyNames(String[] keys, String type) {
        for (Scale scale : scales) {
            if (scale.name.equals(type)) {
                for (String key : keys) {
                    // A root name such as "F#/Gb" matches a key equal to either half; a name with
                    // no slash is compared whole.
                    if (KeyNames.rootNames[scale.getRoot()].split("/")[0].equals(key)
                            || KeyNames.rootNames[scale.getRoot()].contains("/") && KeyNames.rootNames[scale.getRoot()].split("/")[1].equals(key)) {
                        return scale;
                    }
                }
            }
        }
        return null;
    }

    public Scale findScale(String name, int root) {
        for (Scale scale : scales) {
            if (scale.name.equals(name) && scale.getRoot() == root) {
                return scale;
            }
        }
        return null;
    }

    // Parses names like "C", "Am", "F#/Gb" or "D Dorian" into a scale.
    public Scale parseScale(String name) {
        Scale scale = null;
        if (name != null) {
            // Every lowercase "m" is removed before splitting, so "Am" yields "A" and "F#/Gb"
            // yields "F#".
            String firstKey = name.replace("m", "").split(" ")[0].split("/")[0];
            String secondKey = null;
            if (name.contains("/")) {
                // For "F#/Gb" the second name is "Gb", and a scale is found if either spelling
                // matches.
                secondKey = name.replace("m", "").split(" ")[0].split("/")[1];
            }
            String type;
            if (name.contains(" ")) {
                // The word after the first space is taken as the scale name, so "D Dorian" looks
                // up "Dorian".
                type = name.split(" ")[1];
            } else {
                // Without a space, a lowercase "m" anywhere in the text selects Minor, so "Am"
                // means A Minor and "C" means C Major.
                type = !name.contains("m") ? "Major" : "Minor";
            }
            scale = findScaleByKeyNames(secondKey != null ? new String[]{firstKey, secondKey} : new String[]{firstKey}, type);
        }
        return scale;
    }
}
