/*
 * Application-wide store for the activities that cast getApplication(): key bitmaps, scale tables,
 * a sound pool of piano samples, audio and vibrator services, the selected file and the current
 * MediaPlayer. onCreate sets nothing up; loadSounds fills these fields, so they stay null until it
 * has been called. onTerminate stops any player and releases the pool.
 */
package fr.evtania.smartpiano;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.SparseIntArray;

import fr.evtania.smartpiano.scales.ScaleTable;

import java.io.File;

public class AudioHolder extends Application {
  public SparseIntArray noteSounds;
  public SparseIntArray noteSoundIds;
  public SoundPool soundPool;
  public AudioManager audioManager;
  public Vibrator vibrator;
  public ScaleTable allScales;
  public ScaleTable defaultScales;
  public File selectedFile;
  public MediaPlayer player;

  /**
   * Fifteen drawable ids; keyBitmaps has the same length and is decoded in this order.
   */
  private int[] keyDrawableIds = new int[] {
    R.drawable.ag, R.drawable.af, R.drawable.ae, R.drawable.ad,
    R.drawable.ac, R.drawable.ab, R.drawable.aa, R.drawable.o,
    R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d,
    R.drawable.e, R.drawable.f, R.drawable.g
  };

  public Bitmap[] keyBitmaps = new Bitmap[keyDrawableIds.length];

  public void loadSounds(SoundPool.OnLoadCompleteListener listener) {
    for (int i = 0; i < keyBitmaps.length; i++) {
      keyBitmaps[i] = BitmapFactory.decodeResource(getResources(), keyDrawableIds[i]);
    }

    allScales = new ScaleTable();
    defaultScales = new ScaleTable(ScaleTable.createDefaultScales());

    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    // Up to 16 sounds can play at once, on the music stream.
    soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
    soundPool.setOnLoadCompleteListener(listener);

    vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

    noteSounds = new SparseIntArray();
    noteSoundIds = new SparseIntArray();

    // Keys are MIDI note numbers and values are raw sample resources; 18 notes have a sample.
    noteSounds.put(36, R.raw.pianoc2p);
    noteSounds.put(48, R.raw.pianoc3p);
    noteSounds.put(60, R.raw.pianoc4p);
    noteSounds.put(72, R.raw.pianoc5p);
    noteSounds.put(39, R.raw.pianod2dp);
    noteSounds.put(51, R.raw.pianod3dp);
    noteSounds.put(63, R.raw.pianod4dp);
    noteSounds.put(42, R.raw.pianof2dp);
    noteSounds.put(54, R.raw.pianof3dp);
    noteSounds.put(66, R.raw.pianof4dp);
    noteSounds.put(78, R.raw.pianof5dp);
    noteSounds.put(89, R.raw.pianof6p);
    noteSounds.put(80, R.raw.pianog5dp);
    noteSounds.put(92, R.raw.pianog6dp);
    noteSounds.put(45, R.raw.pianoa2p);
    noteSounds.put(57, R.raw.pianoa3p);
    noteSounds.put(69, R.raw.pianoa4p);
    noteSounds.put(83, R.raw.pianob5p);

    for (int i = 0; i < noteSounds.size(); i++) {
      // Each load returns a pool id, which is stored under the same note; the listener is called
      // as each load finishes.
      noteSoundIds.put(noteSounds.keyAt(i), soundPool.load(getApplicationContext(), noteSounds.valueAt(i), 1));
    }

    // SparseIntArray keeps its keys sorted, so index 0 is note 36; that sound is played at zero
    // volume with loop -1, so it repeats until stopped.
    soundPool.play(noteSoundIds.valueAt(0), 0, 0, 1, -1, 1f);
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onTerminate() {
    super.onTerminate();

    if (player != null) {
      player.stop();
    }

    soundPool.release();
  }
}
