/*
 * Returns a new LinkedHashMap holding the map's entries in value order, ascending, or descending
 * when ascending is false, and leaves the input untouched. Collections.sort is stable, so equal
 * values keep the input's iteration order, and the descending reversal flips that order too.
 */
package fr.evtania.smartpiano.sorting;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapSorter {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map sortByValue(Map map, boolean ascending) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new EntryValueComparator());
 
        if(!ascending)
            Collections.reverse(list);

        Map result = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
