/*
 * Runnable posted by the loader that starts loading sounds, passing a listener that reports each
 * finished sample back to that loader.
 */
package fr.evtania.smartpiano;

class LoaderTask implements Runnable {

    final Loader loader;

    LoaderTask(Loader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.audio.loadSounds(new LoaderSoundListener(this));
    }

}
