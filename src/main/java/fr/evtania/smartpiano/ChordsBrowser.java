/*
 * Shows chords on a two-octave mini keyboard, with one list of root notes and one list of chord
 * types from ChordCatalog. Their item listeners receive this activity, and showChord displays a
 * ChordType. It releases the notes of the previous chord, fills the new chord's keys, writes its
 * note names and numbers, and plays each note through a NotePlayer built on the shared
 * AudioHolder. Pausing the activity stops every note.
 */
package fr.evtania.smartpiano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.evtania.smartpiano.keyboards.Minikeyboard2;
import fr.evtania.smartpiano.scales.ChordCatalog;
import fr.evtania.smartpiano.scales.ChordType;
import fr.evtania.smartpiano.scales.KeyNames;
import fr.evtania.smartpiano.sound.NotePlayer;

import java.util.ArrayList;

public class ChordsBrowser extends Activity {
  private AudioHolder holder;
  public ListView noteList,
      chordList;
  public Minikeyboard2 keyboard;
  public NotePlayer player;
  public ChordCatalog chordCatalog;
  public TextView chordText,
      chordNumbers,
      chordName;
  public int selectedIndex;
  public ChordType selectedChord;

  /**
   * The catalog is built at construction, before onCreate reads its types to fill the chord list.
   */
  public ChordsBrowser() {
    super();

    selectedIndex = 0;
    selectedChord = null;
    chordCatalog = new ChordCatalog();
  }

  public void showChord(ChordType chord) {
    // Releasing first keeps the previous chord's notes from sounding under the new one.
    player.releaseAll();

    chordName.setText(KeyNames.noteNames[chord.root] + " " + chord.name + " (" + KeyNames.noteNames[chord.root] + chord.suffix + ")");

    StringBuilder str = new StringBuilder();
    StringBuilder nums = new StringBuilder();
    keyboard.clearFills();

    // The values index noteNames and are compared with chord.root, so they are pitch classes. Once
    // a value is lower than the one before, the chord has wrapped past the octave, and that value
    // and every later one move up 12. Example: 7, 11, 2, 5 give keys 7, 11, 14, 17.
    int lastVal = 0;
    boolean over = false;
    for (int val : chord.intervals) {
      int key = val;

      if (lastVal > val || over) {
        key = (val + 12) % 24;
        over = true;
      }

      Paint fill = new Paint();
      fill.setAntiAlias(true);

      // The root is filled bright red and the other chord notes a lighter red.
      if (val == chord.root) {
        fill.setColor(Color.rgb(0xFF, 0x0, 0x0));
      } else {
        fill.setColor(Color.rgb(0xFF, 0x7F, 0x7F));
      }

      keyboard.keyFills[key] = fill;

      str.append(KeyNames.noteNames[val]).append(" ");
      nums.append(val).append(" ");
      // Playing key + 48 keeps every note between 48 and 71.
      player.play(key + 48);
      lastVal = val;
    }
    keyboard.invalidate();
    chordText.setText(str.toString());
    chordNumbers.setText(nums.toString());
  }

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    holder = (AudioHolder) getApplication();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    setContentView(R.layout.chords);

    noteList = (ListView) findViewById(R.id.listNotes);
    chordList = (ListView) findViewById(R.id.listChords);
    chordText = (TextView) findViewById(R.id.chordText);
    chordNumbers = (TextView) findViewById(R.id.chordTextNum);
    chordName = (TextView) findViewById(R.id.chordName);
    keyboard = (Minikeyboard2) findViewById(R.id.resultNotes);
    // Two octaves, matching the 0 to 23 range of the keys.
    keyboard.setNoteCount(24);
    player = new NotePlayer(holder);

    ArrayList<String> notes = new ArrayList<String>();
    for (String note : KeyNames.noteNames)
      notes.add(note);

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, notes);
    noteList.setAdapter(adapter);

    noteList.setOnItemClickListener(new ChordsBrowserPositionListener(this));

    ArrayList<String> chords = new ArrayList<String>();
    for (ChordType chord : chordCatalog.types)
      chords.add(chord.name);

    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, chords);
    chordList.setAdapter(adapter);
    chordList.setOnItemClickListener(new ChordsBrowserChordListener(this));
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops every note still sounding when the activity leaves the foreground.
    player.stopAll();
  }
}
