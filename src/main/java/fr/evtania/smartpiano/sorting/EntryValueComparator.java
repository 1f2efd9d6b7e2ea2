/*
 * Orders Map.Entry objects by the natural ordering of their values. The values must be mutually
 * Comparable or a ClassCastException follows, and a null first value throws NullPointerException.
 */
package fr.evtania.smartpiano.sorting;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {
    @SuppressWarnings("unchecked")
    public int compareValues(Map.Entry me1, Map.Entry me2) {
        return ((Comparable)me1.getValue()).compareTo(me2.getValue());
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        return compareValues((Map.Entry)o1, (Map.Entry)o2);
    }
}
