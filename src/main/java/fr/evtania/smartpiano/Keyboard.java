/*
 * Runs the landscape piano keyboard: a KSurface draws the keys and hands touches to a
 * KeyboardTouchListener, which gets the sustain and vibrate settings. A drag that starts above the
 * content area scrolls the keyboard sideways. The menu records into a one-track MidiFile, saves it
 * under Records and opens Analyser on it; it also opens Picker, Analyser and ChordsBrowser, and
 * flips the sustain, scaling and vibrate settings kept in SharedPreferences. Playback held in the
 * shared AudioHolder stops on pause unless stopPlaybackOnPause was cleared for the Analyser
 * launch.
 */
package fr.evtania.smartpiano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import fr.evtania.smartpiano.keyboards.KSurface;
import fr.evtania.smartpiano.keyboards.KeyboardDrawer;
import fr.evtania.smartpiano.scales.Scale;
import fr.evtania.smartpiano.sound.KeyboardTouchListener;

import lib.midi.file.MidiFile;
import lib.midi.file.MidiTrack;

import java.io.File;

public class Keyboard extends Activity {
  private AudioHolder holder;

  public Scale scale;
  public File recordFile;
  public MidiTrack recording;
  public MidiFile midiWriter;
  public File recordFolder;
  public KeyboardTouchListener keyboardEvents;
  public boolean stopPlaybackOnPause = true;
  public long recordStartTime;
  public KSurface keyboardView;
  public boolean scalingEnabled;

  /**
   * Null while no scroll drag is in progress; otherwise the raw x of the last drag event.
   */
  private Float lastTouchX = null;
  private int activePointer;
  private int contentTop = -1;
  private SharedPreferences prefs;

  @SuppressLint("NewApi")
  public void updateTitle() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActionBar().setTitle((scale != null ? scale.getLabel() : "Free"));
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    boolean handledInternal = false;
    boolean handledMoving = false;
    // Read on the first touch rather than in onCreate, since views have their positions only after
    // layout.
    if (contentTop == -1) {
      contentTop = getWindow().findViewById(android.R.id.content).getTop();
    }

    if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_UP
        || e.getAction() == MotionEvent.ACTION_CANCEL) {
      float y = e.getRawY();

      // A press whose raw y lies above the top of the content view starts a drag tracked by that
      // pointer id.
      if (e.getAction() == MotionEvent.ACTION_DOWN && y < contentTop) {
        lastTouchX = e.getRawX();
        activePointer = e.getPointerId(e.getActionIndex());

        handledMoving = true;
      } else if (e.getAction() == MotionEvent.ACTION_MOVE && lastTouchX != null && e.getPointerId(e.getActionIndex()) == activePointer) {
        ((KeyboardDrawer) keyboardView.drawer).scrollBy((lastTouchX - e.getRawX()));

        lastTouchX = e.getRawX();

        handledMoving = true;
      } else {
        activePointer = -1;
        lastTouchX = null;
      }
    }

    // The event still reaches the views, and the method reports it handled if either the views or
    // the drag did.
    handledInternal = super.dispatchTouchEvent(e);

    return handledInternal || handledMoving;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        // Only an OK result changes the scale; its extras must hold a Scale under "scale".
        scale = (Scale) data.getExtras().getParcelable("scale");
        updateTitle();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    holder = (AudioHolder) getApplication();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    setContentView(R.layout.keyboard);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    prefs = getSharedPreferences("fr.evtania.smartpiano", MODE_PRIVATE);
    // Scaling defaults to off, while vibrate and sustain default to on, the same defaults the menu
    // checks use.
    scalingEnabled = prefs.getBoolean("scaling", false);

    Toast.makeText(this, "Use the top bar to scroll.", Toast.LENGTH_SHORT).show();

    keyboardEvents = new KeyboardTouchListener(this, (AudioHolder) getApplication());
    // The "sustain" preference is stored straight into the listener, with the same default as the
    // menu check.
    keyboardEvents.sustain = prefs.getBoolean("sustain", true);
    keyboardEvents.vibrate = prefs.getBoolean("vibrate", true);
    keyboardView = (KSurface) findViewById(R.id.keyboard);
    keyboardView.setKeyboardListener(keyboardEvents);

    updateTitle();

    // Recordings go to a Records folder on external storage; a folder that already exists is
    // reused.
    recordFolder = new File(Environment.getExternalStorageDirectory(), "Records");
    recordFolder.mkdir();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);

    MenuItem item = menu.findItem(R.id.rec);
    final SpannableString s = new SpannableString("REC");
    s.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, s.length(), 0);
    item.setTitle(s);

    menu.findItem(R.id.vibrate).setChecked(prefs.getBoolean("vibrate", true));
    menu.findItem(R.id.sustain).setChecked(prefs.getBoolean("sustain", true));
    menu.findItem(R.id.scaling).setChecked(prefs.getBoolean("scaling", false));

    return true;
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    boolean handled = false;

    switch (item.getItemId()) {
    case R.id.rec:
      // midiWriter is non-null exactly while recording. Starting creates a writer with one empty
      // track and notes the start time.
      if (midiWriter == null) {
        midiWriter = new MidiFile();

        recording = new MidiTrack();
        midiWriter.addTrack(recording);

        recordStartTime = System.currentTimeMillis();

        item.setTitle("Stop");
      } else {
        item.setTitle("REC");
        try {

          // The number is the count of entries in the folder plus one, moved on past any name
          // already taken. Example: 2 entries give record-003.mid, or record-004.mid if 003 exists.
          int number = recordFolder.list().length;
          do {
            recordFile = new File(recordFolder, "record-" + String.format("%03d", ++number) + ".mid");
          } while (!recordFile.createNewFile());

          midiWriter.writeTo(recordFile);
          // The recording becomes the shared selection, and any old player is released so that
          // playback uses the new file.
          holder.selectedFile = recordFile;
          if (holder.player != null) {
            holder.player.release();
            holder.player = null;
          }

          Intent intent = new Intent(this, Analyser.class);
          intent.setData(Uri.fromFile(recordFile));
          // Analyser analyses the file from the intent data when it starts.
          startActivityForResult(intent, 1);

          Toast.makeText(this, "Saved on sdcard as: Records/" + recordFile.getName(), Toast.LENGTH_LONG).show();
        } catch (Exception e1) {
          Toast.makeText(this, "Error: couldn't save the file ", Toast.LENGTH_SHORT).show();
        }

        // Cleared whether saving worked or not, so the next tap starts a new recording.
        midiWriter = null;
        recordFile = null;
      }

      handled = true;
      break;
    case R.id.pick:
      Intent intent = new Intent(this, Picker.class);
      startActivityForResult(intent, 1);

      handled = true;
      break;
    case R.id.analyse:
      intent = new Intent(Keyboard.this, Analyser.class);
      // The pause that follows this launch keeps playback going and sets the flag back to true.
      stopPlaybackOnPause = false;
      startActivityForResult(intent, 1);

      handled = true;
      break;
    case R.id.chords:
      startActivity(new Intent(this, ChordsBrowser.class));

      handled = true;
      break;
    case R.id.sustain:
      // Checkable menu items don't toggle themselves, so the check is flipped here, saved with
      // commit and applied to the listener.
      if (item.isChecked()) {
        item.setChecked(false);
      } else {
        item.setChecked(true);
      }

      prefs.edit().putBoolean("sustain", item.isChecked()).commit();
      keyboardEvents.sustain = item.isChecked();

      handled = true;
      break;
    case R.id.scaling:
      if (item.isChecked()) {
        item.setChecked(false);
      } else {
        item.setChecked(true);
      }

      prefs.edit().putBoolean("scaling", item.isChecked()).commit();
      scalingEnabled = item.isChecked();
      ((KeyboardDrawer) keyboardView.drawer).updateMode(item.isChecked());

      handled = true;
      break;
    case R.id.vibrate:
      if (item.isChecked()) {
        item.setChecked(false);
      } else {
        item.setChecked(true);
      }

      prefs.edit().putBoolean("vibrate", item.isChecked()).commit();
      keyboardEvents.vibrate = item.isChecked();

      handled = true;
      break;
    case R.id.help:
      Toast.makeText(this, "Use the top bar to scroll.", Toast.LENGTH_LONG).show();

      handled = true;
      break;
    }

    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Held notes are released before the activity leaves the foreground.
    keyboardEvents.releaseAll();
    if (stopPlaybackOnPause) {
      if (holder.player != null) {
        holder.player.stop();
        holder.player.release();
        holder.player = null;
      }
    } else {
      stopPlaybackOnPause = true;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (keyboardView.drawer != null) {
      ((KeyboardDrawer) keyboardView.drawer).scrollBy(0);
    }
  }
}
