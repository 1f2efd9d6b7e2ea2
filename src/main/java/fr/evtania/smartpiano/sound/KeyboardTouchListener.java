/*
 * Links key presses to sound and recording. A press plays the note through a NotePlayer and can
 * vibrate; while the keyboard is recording, it also appends a note-on and a note-off timed from
 * the recording start. A release stops the note only when sustain is off.
 */
package fr.evtania.smartpiano.sound;

import android.annotation.SuppressLint;

import fr.evtania.smartpiano.AudioHolder;
import fr.evtania.smartpiano.Keyboard;
import fr.evtania.smartpiano.keyboards.KeyListener;

import lib.midi.file.event.NoteOffEvent;
import lib.midi.file.event.NoteOnEvent;

public class KeyboardTouchListener implements KeyListener {

    private final Keyboard keyboard;
    private final NotePlayer notePlayer;
    private final AudioHolder audio;

    /**
     * Both flags are public and read on every key change, so changes take effect on the next press
     * or release.
     */
    public boolean vibrate = true;
    public boolean sustain = true;

    @SuppressLint("NewApi")
    public KeyboardTouchListener(Keyboard keyboard, AudioHolder audio) {
        this.keyboard = keyboard;
        this.audio = audio;
        this.notePlayer = new NotePlayer(audio);
    }

    /**
     * Milliseconds since the keyboard's recording began, passed as the time of each recorded
     * event.
     */
    public long elapsedTime() {
        return System.currentTimeMillis() - keyboard.recordStartTime;
    }

    @Override
    public void onKeyStateChanged(final int midi, boolean isPressed) {
        if (isPressed) {
            if (keyboard.recording != null) {
                keyboard.recording.insertEvent(new NoteOnEvent(elapsedTime(), 0, midi, 100));
                // The note-off is written at press time with a fixed 1000 ms length, so every
                // recorded note lasts one second regardless of when the key is released.
                keyboard.recording.insertEvent(new NoteOffEvent(elapsedTime() + 1000L, 0, midi, 100));
            }

            notePlayer.play(midi);

            if (vibrate) {
                audio.vibrator.vibrate(10);
            }
        } else {
            if (!sustain) {
                notePlayer.stopNote(midi);
            }
        }
    }

    /**
     * Stops every playing stream through the player's reset.
     */
    public void releaseAll() {
        notePlayer.reset();
    }
}
