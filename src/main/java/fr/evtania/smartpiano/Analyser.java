/*
 * Reads a MIDI file, counts how often each of the twelve pitch classes is struck, shades a small
 * keyboard by those counts and lists the default scales scored against them. The chosen file and
 * the MediaPlayer live in the shared AudioHolder, so they outlast this activity. A file reaches
 * analyse from onCreate, first the stored selection and then the launching intent's data, or from
 * the result of the chooser that pick starts with request code 1. play toggles playback of the
 * selected file, and updatePlayButton keeps the button in step with it.
 */
package fr.evtania.smartpiano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.evtania.smartpiano.analysis.ScaleVotes;
import fr.evtania.smartpiano.keyboards.Minikeyboard2;
import fr.evtania.smartpiano.scales.Scale;

import lib.midi.file.MidiFile;
import lib.midi.file.MidiTrack;
import lib.midi.file.event.MidiEvent;
import lib.midi.file.event.NoteOnEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class Analyser extends Activity {
  public ListView resultList;
  public Minikeyboard2 noteKeyboard;
  public MidiFile sequence;
  public Button playButton;
  public TextView filePathView;

  protected AudioHolder app;

  /**
   * The button is disabled only when there is neither a selected file nor a player; otherwise it
   * reads Stop while a player exists and Play when none does.
   */
  public void updatePlayButton() {
    if (app.selectedFile == null && app.player == null) {
      playButton.setEnabled(false);
    } else {
      if (app.player != null) {
        playButton.setText("Stop");
      } else {
        playButton.setText("Play");
      }

      playButton.setEnabled(true);
    }
  }

  /**
   * The file becomes the shared selection before it is parsed, so it stays selected even when
   * parsing throws.
   */
  public void analyse(File file) {
    app.selectedFile = file;
    ScaleVotes votes = new ScaleVotes();

    filePathView.setText(file.getAbsolutePath());

    try {
      sequence = new MidiFile(app.selectedFile);
      for (MidiTrack track : sequence.getTracks()) {
        for (MidiEvent ev : track.getEvents()) {
          if (ev instanceof NoteOnEvent) {
            // Note numbers are folded to a pitch class from 0 to 11, for example 61 % 12 = 1 and
            // 72 % 12 = 0, so all octaves vote together.
            votes.addVote(((NoteOnEvent) ev).getNote() % 12);
          }
        }
      }

      // The highest vote count, used to scale the key colours.
      double maxVotes = 0.0;
      for (int i = 0; i < votes.counts.size(); i++) {
        if (votes.counts.valueAt(i) > maxVotes) { 
          maxVotes = votes.counts.valueAt(i);
        }
      }
      // If no note-on events were found, the counts are empty, both loops do nothing and the
      // keyboard is left with no fills.
      noteKeyboard.clearFills();
      for (int i = 0; i < votes.counts.size(); i++) {
        Paint fill = new Paint();
        fill.setAntiAlias(true);

        // Keys with more votes get less green and blue, so they look redder. With 5 votes and a
        // maximum of 20: 255 - 0.25 * 255 = 191.25, cast to 191, a pale red; the most-voted key
        // gets 0, pure red.
        int fillColor = (int) (255.0 - ((votes.counts.valueAt(i) / maxVotes) * 255.0));

        fill.setColor(Color.rgb(0xFF, fillColor, fillColor));
        // The pitch class is the index into keyFills, so after clearFills only classes that
        // received votes get a fill.
        noteKeyboard.keyFills[votes.counts.keyAt(i)] = fill;
      }
      noteKeyboard.invalidate();

      ArrayList<String> labels = new ArrayList<String>();

      // Labels follow the entry set's iteration order, and the item listener is given that same
      // entry set.
      Map<Scale, Integer> scoredScales = votes.scoreScales(app.defaultScales);
      Set<Map.Entry<Scale, Integer>> scoreSet = scoredScales.entrySet(); 

      for (Map.Entry<Scale, Integer> scale : scoreSet) {
        labels.add(scale.getKey().getLabel() + " (" + scale.getValue() + " hits)");
      }

      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels);
      resultList.setAdapter(adapter);

      resultList.setOnItemClickListener(new AnalyserItemListener(this, scoreSet));
      updatePlayButton();

    } catch (IOException e) {
      // unreadable file: the earlier results and shading are cleared, and the user is told
      noteKeyboard.clearFills();
      noteKeyboard.invalidate();
      resultList.setAdapter(null);
      Toast.makeText(this, "Sorry, this file can't be read as MIDI. :/", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the one pick uses; cancelled results and results without data are ignored.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        if (data != null && data.getData() != null) {
          Uri uri = data.getData();
          // Only the path part of the Uri is kept. A content Uri has no file path, so its bytes are
          // first copied to a file of the same name in the cache folder.
          File file = new File(uri.getPath());
          if ("content".equals(uri.getScheme())) {
            // The cached copy takes the name of the Uri's last path segment, so a file of that
            // name already in the cache is overwritten.
            file = new File(getCacheDir(), new File(uri.getLastPathSegment()).getName());
            try {
              InputStream in = getContentResolver().openInputStream(uri);
              OutputStream out = new FileOutputStream(file);
              byte[] buffer = new byte[4096];
              for (int read; (read = in.read(buffer)) > 0;) {
                out.write(buffer, 0, read);
              }
              in.close();
              out.close();
            } catch (IOException e) {
              // analyse then says so if what was copied can't be read
            }
          }
          analyse(file);
        }
      }
    }
  }

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    setContentView(R.layout.analyser);

    app = (AudioHolder) getApplication();

    resultList = (ListView) findViewById(R.id.listResults);
    noteKeyboard = (Minikeyboard2) findViewById(R.id.resultNotes);
    filePathView = (TextView) findViewById(R.id.filePath);
    playButton = (Button) findViewById(R.id.play);
    updatePlayButton();

    // The stored selection is analysed first; a file given in the launching intent is analysed
    // after it and so replaces it.
    if (app.selectedFile != null) {
      analyse(app.selectedFile);
    }

    Intent i = getIntent();

    if (i.getData() != null) {
      Uri file = i.getData();
      analyse(new File(file.getPath()));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.analyser, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else if (item.getItemId() == R.id.getMidi) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.fr/search?q=free+midi")));
    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  public void pick(View v) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("file/*");
    startActivityForResult(intent, 1);
  }

  /**
   * With no player, one is created for the selected file and started; MediaPlayer.create returns
   * null when it fails, so the next call throws and ends in the catch, which shows a message.
   */
  public void play(View v) {
    if (app.player == null) {
      try {
        app.player = MediaPlayer.create(this, Uri.fromFile(app.selectedFile));
        app.player.setVolume(0.9f, 0.9f);
        app.player.setOnCompletionListener(new AnalyserCompletionListener(this));
        app.player.start();
      } catch (Exception e) {
        Toast.makeText(this, "Sorry, this song can't be played on your device. :/", Toast.LENGTH_SHORT).show();
      }
    } else {
      // Stopping also releases and drops the player, so the next tap creates a new one.
      app.player.stop();
      app.player.release();
      app.player = null;
    }

    updatePlayButton();
  }
}
