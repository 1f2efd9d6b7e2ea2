/*
 * Stores the chord type at the tapped position in the catalog, then shows it at once, transposed
 * by the position already chosen, so the display reflects both selections.
 */
package fr.evtania.smartpiano;

import android.view.View;
import android.widget.AdapterView;

class ChordsBrowserChordListener implements AdapterView.OnItemClickListener {

    final ChordsBrowser chordsBrowser;

    ChordsBrowserChordListener(ChordsBrowser chordsBrowser) {
        this.chordsBrowser = chordsBrowser;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        chordsBrowser.selectedChord = chordsBrowser.chordCatalog.types[pos];
        chordsBrowser.showChord(chordsBrowser.selectedChord.transpose(chordsBrowser.selectedIndex));
    }

}
