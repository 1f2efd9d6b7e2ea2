/*
 * Turns a tapped list row into the analyser's result: the row position picks an entry from the
 * scale set, and that entry's key is returned under "scale" before the analyser closes.
 */
package fr.evtania.smartpiano;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;
import java.util.Set;

class AnalyserItemListener implements AdapterView.OnItemClickListener {

    private final Set scales;
    final Analyser analyser;

    AnalyserItemListener(Analyser analyser, Set scales) {
        this.analyser = analyser;
        this.scales = scales;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        Intent intent = new Intent();
        // The position indexes the set's array form, so it selects the matching entry only if the
        // list rows follow the set's iteration order.
        intent.putExtra("scale",
                (Parcelable) ((Map.Entry) scales.toArray()[pos]).getKey());
        analyser.setResult(Activity.RESULT_OK, intent);
        analyser.finish();
    }

}
