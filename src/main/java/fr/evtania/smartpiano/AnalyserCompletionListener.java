/*
 * When playback finishes, releases the shared player held by the analyser's application and clears
 * that field, then refreshes the play button to match.
 */
package fr.evtania.smartpiano;

import android.media.MediaPlayer;

class AnalyserCompletionListener implements MediaPlayer.OnCompletionListener {

    final Analyser analyser;

    AnalyserCompletionListener(Analyser analyser) {
        this.analyser = analyser;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (analyser.app.player != null) {
            analyser.app.player.release();
            analyser.app.player = null;
        }

        analyser.updatePlayButton();
    }

}
