/*
 * Stores the tapped suffix on the browser, reading it from the sharps string array at the tapped
 * position, so rows must follow that array's order.
 */
package fr.evtania.smartpiano;

import android.view.View;
import android.widget.AdapterView;

class BrowserSharpListener implements AdapterView.OnItemClickListener {

    final Browser browser;

    BrowserSharpListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        browser.suffix = browser.getResources().getStringArray(R.array.sharps)[pos];
    }

}
