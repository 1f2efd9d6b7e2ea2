/*
 * Opens the scale browser for a result under request code 1, which Picker.onActivityResult checks
 * before forwarding the chosen scale.
 */
package fr.evtania.smartpiano;

import android.content.Intent;
import android.view.View;

class PickerBrowseListener implements View.OnClickListener {

    final Picker picker;

    PickerBrowseListener(Picker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(picker, Browser.class);
        picker.startActivityForResult(i, 1);
    }

}
