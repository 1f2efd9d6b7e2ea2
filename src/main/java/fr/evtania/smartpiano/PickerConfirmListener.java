/*
 * Finishes the picker with its current scale name parsed into a scale and stored under the "scale"
 * extra, the same key the analyser's list uses for its result.
 */
package fr.evtania.smartpiano;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PickerConfirmListener implements View.OnClickListener {

    final Picker picker;

    PickerConfirmListener(Picker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("scale",
                picker.audio.allScales.parseScale(picker.scaleName));

        picker.setResult(Activity.RESULT_OK, intent);
        picker.finish();
    }

}
