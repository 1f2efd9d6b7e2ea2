/*
 * Runs once per loaded sample: it widens the load bar in proportion to how many samples have
 * loaded, and when the count reaches the total it starts the keyboard activity.
 */
package fr.evtania.smartpiano;

import android.content.Intent;
import android.media.SoundPool;
import android.util.TypedValue;
import android.view.ViewGroup;

class LoaderSoundListener implements SoundPool.OnLoadCompleteListener {

    final LoaderTask loaderTask;

    LoaderSoundListener(LoaderTask loaderTask) {
        this.loaderTask = loaderTask;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        ViewGroup.LayoutParams param = loaderTask.loader.loadBar.getLayoutParams();
        // The bar fraction is progress over the sample count, in pixels like the width. For
        // example, 4 of 16 loaded on a 1080-wide screen gives 270.
        param.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                (int) (loaderTask.loader.progress / loaderTask.loader.audio.noteSoundIds.size() * loaderTask.loader.width),
                loaderTask.loader.getResources().getDisplayMetrics());
        loaderTask.loader.loadBar.setLayoutParams(param);

        // progress is a double compared with the integer sample count, so the keyboard opens on
        // the callback that brings the count to the total.
        if (loaderTask.loader.progress == loaderTask.loader.audio.noteSoundIds.size()) {
            Intent intent = new Intent(loaderTask.loader, Keyboard.class);
            loaderTask.loader.startActivity(intent);
        }
        // Incremented after the check, so on the next callback progress already includes this
        // sample.
        loaderTask.loader.progress++;
    }

}
