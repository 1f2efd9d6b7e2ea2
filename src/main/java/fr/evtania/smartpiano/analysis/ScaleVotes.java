/*
 * Counts votes per note number, then scores each scale in a table by adding the count of every
 * voted note the scale contains and subtracting the count of every voted note it lacks. Scales
 * with a positive total are returned through MapSorter as a value-ordered map.
 */
package fr.evtania.smartpiano.analysis;

import android.util.SparseIntArray;

import fr.evtania.smartpiano.scales.Scale;
import fr.evtania.smartpiano.scales.ScaleTable;
import fr.evtania.smartpiano.sorting.MapSorter;

import java.util.HashMap;
import java.util.Map;

public class ScaleVotes {

    public final SparseIntArray counts = new SparseIntArray();

    public Map scoreScales(ScaleTable scaleTable) {

        Map<Scale, Integer> scores = new HashMap();

        for (Scale scale : scaleTable.scales) {
            int points = 0;
            for (int index = 0; index < counts.size(); index++) {
                if (scale.containsNote(counts.keyAt(index))) {
                    points += counts.valueAt(index);
                } else {
                    points -= counts.valueAt(index);
                }
            }

            // Totals of zero or less are dropped; with votes of 3 for note 60 and 1 for note 61, a
            // scale holding 60 but not 61 scores 3 - 1 = 2.
            if (points > 0) scores.put(scale, points);
        }

        return MapSorter.sortByValue(scores, false);
    }

    public void addVote(int note) {
        if (counts.indexOfKey(note) < 0) counts.put(note, 0);

        counts.put(note, counts.get(note) + 1);
    }
}
