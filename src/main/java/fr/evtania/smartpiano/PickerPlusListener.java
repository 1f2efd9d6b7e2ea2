/*
 * Adds a sharp: with no key set it starts at one sharp, otherwise it raises offset by one, then
 * updates the picker and its circle.
 */
package fr.evtania.smartpiano;

import android.view.View;

class PickerPlusListener implements View.OnClickListener {

    final Picker picker;

    PickerPlusListener(Picker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.offset = picker.offset == null ? 1 : picker.offset + 1;
        picker.updateScale(true);
    }

}
