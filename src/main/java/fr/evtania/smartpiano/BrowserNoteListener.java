/*
 * Stores the tapped root note on the browser, reading the name from the notes string array at the
 * tapped position, so rows must follow that array's order.
 */
package fr.evtania.smartpiano;

import android.view.View;
import android.widget.AdapterView;

class BrowserNoteListener implements AdapterView.OnItemClickListener {

    final Browser browser;

    BrowserNoteListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        browser.rootNote = browser.getResources().getStringArray(R.array.notes)[pos];
    }

}
