package fr.evtania.smartpiano.sound;

import android.util.SparseIntArray;

import fr.evtania.smartpiano.AudioHolder;

public class NotePlayer {

    public final AudioHolder audio;
    public SparseIntArray streams;

    public NotePlayer(AudioHolder audio) {
        this.audio = audio;
        streams = new SparseIntArray();
    }

    // playback rate that shifts the nearest sample by the semitone difference
    public float pitchRatio(int nearestMidi, int destinationMidi) {
        // The ratio is 2^(semitones/12). For example, a nearest sample of 60 played as 62 gives
        // about 1.1225. SoundPool limits the rate to 0.5–2.0, so samples more than an octave away
        // cannot reach the target pitch.
        return (float) Math.pow(2, (destinationMidi - nearestMidi) / 12f) + 0.0001f;
    }

    public void releaseAll() {
        // backwards, since stopNote removes entries
        for (int index = streams.size() - 1; index >= 0; index--) {
            stopNote(streams.keyAt(index));
        }
    }

    public boolean isPlaying(int midi) {
        // -1 marks a midi value with no entry in streams.
        return streams.get(midi, -1) != -1;
    }

    public int nearestNote(int midi) {
        // If noteSoundIds is empty, 60 is returned. Strict less-than keeps the first key found on a
        // tie, which is the lower note because keys are ascending.
        int nearest = 60;
        int nearestDelta = 127;

        for (int j = 0; j < audio.noteSoundIds.size(); j++) {
            int i = audio.noteSoundIds.keyAt(j);
            if (Math.abs(i - midi) < nearestDelta) {
                nearest = i;
                nearestDelta = Math.abs(i - midi);
            }
        }

        return nearest;
    }

    public void stopAll() {
        for (int i = 0; i < streams.size(); i++)
            audio.soundPool.stop(streams.valueAt(i));

        // A fresh array replaces the old one after every stream is stopped.
        streams = new SparseIntArray();
    }

    public void reset() {
        stopAll();
    }

    public void stopNote(int midi) {
        if (isPlaying(midi)) {
            // The stream is muted, not stopped, so it keeps playing silently until the sample
            // ends.
            audio.soundPool.setVolume(streams.get(midi), 0, 0);
            streams.removeAt(streams.indexOfKey(midi));
        }
    }

    public void play(final int midi) {
        // A note already sounding is muted before being retriggered, so only one stream per midi
        // value is tracked.
        if (isPlaying(midi)) stopNote(midi);

        int nearest = nearestNote(midi);
        streams.put(midi, audio.soundPool.play(audio.noteSoundIds.get(nearest),
                1, 1, 0, 0, pitchRatio(nearest, midi)));
    }
}
