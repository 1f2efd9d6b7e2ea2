/*
 * Stores the tapped position as the transposition index and redraws the current chord at that
 * position, so the two lists can be used in either order.
 */
package fr.evtania.smartpiano;

import android.view.View;
import android.widget.AdapterView;

class ChordsBrowserPositionListener implements AdapterView.OnItemClickListener {

    final ChordsBrowser chordsBrowser;

    ChordsBrowserPositionListener(ChordsBrowser chordsBrowser) {
        this.chordsBrowser = chordsBrowser;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        chordsBrowser.selectedIndex = pos;

        // Before any chord type is picked, only the index is kept; the chord listener shows it
        // later.
        if (chordsBrowser.selectedChord != null)
            chordsBrowser.showChord(chordsBrowser.selectedChord.transpose(chordsBrowser.selectedIndex));
    }

}
