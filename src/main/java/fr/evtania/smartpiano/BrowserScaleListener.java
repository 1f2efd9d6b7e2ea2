/*
 * Stores the tapped scale name on the browser, reading it from the scales string array at the
 * tapped position, so rows must follow that array's order.
 */
package fr.evtania.smartpiano;

import android.view.View;
import android.widget.AdapterView;

class BrowserScaleListener implements AdapterView.OnItemClickListener {

    final Browser browser;

    BrowserScaleListener(Browser browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        browser.scaleName = browser.getResources().getStringArray(
                R.array.scales)[pos];
    }

}
