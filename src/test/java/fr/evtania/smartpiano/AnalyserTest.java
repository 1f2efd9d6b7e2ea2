/*
 * Robolectric tests that drive the Analyser activity the way a user reaches it from Keyboard's
 * analyse menu item, then feed it files through its pick button. Every test starts from a loaded
 * app and an Analyser built from the very intent Keyboard started for a result, so a result set in
 * Analyser can be handed back to Keyboard. choose answers the GET_CONTENT chooser with a file or
 * content URI, and results reads the scale labels the list shows. The checks cover shaded keys,
 * hit-ordered scales, cache copies of content, rejection of files that are not MIDI, and playback
 * through the app's player.
 */
package fr.evtania.smartpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyserTest {
  AudioHolder app;
  Keyboard keyboard;
  Intent toAnalyser;
  Analyser analyser;

  /**
   * The order matters: the keyboard must exist and start Analyser before toAnalyser can be read,
   * and that same intent later matches the result back to the request.
   */
  @Before
  public void openAnalyserFromKeyboard() {
    app = Host.loadedApp();
    keyboard = Robolectric.buildActivity(Keyboard.class).setup().get();
    keyboard.onMenuItemSelected(0, new RoboMenuItem(R.id.analyse));
    toAnalyser = shadowOf(keyboard).getNextStartedActivityForResult().intent;
    analyser = Robolectric.buildActivity(Analyser.class, toAnalyser).setup().get();
  }

  /** The user chooses the file in the chooser that the pick button starts. */
  void choose(File file) {
    choose(Uri.fromFile(file));
  }

  void choose(Uri uri) {
    // pick is called with a null view; the chooser intent it starts is taken from the shadow and
    // answered with RESULT_OK and the URI as its data.
    analyser.pick(null);
    Intent chooser = shadowOf(analyser).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
    shadowOf(analyser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
  }

  /**
   * Gives the row labels in the adapter's order; it needs an adapter, which is absent after a file
   * that is not MIDI.
   */
  List<String> results() {
    ListAdapter adapter = analyser.resultList.getAdapter();
    List<String> labels = new ArrayList<String>();
    for (int i = 0; i < adapter.getCount(); i++) {
      labels.add((String) adapter.getItem(i));
    }
    return labels;
  }

  @Test
  public void chosenFileShadesItsNotesListsScalesByHitsAndReturnsTheTappedOne() throws Exception {
    // the C major scale with C twice: only C major holds every note
    choose(Host.midiFile(60, 62, 64, 65, 67, 69, 71, 72));

    // C, played twice (60 and 72), is expected in full red, D, played once, in the lighter shade,
    // and C#, never played, with no fill at all.
    assertEquals(Color.rgb(0xFF, 0, 0), analyser.noteKeyboard.keyFills[0].getColor());
    assertEquals(Color.rgb(0xFF, 127, 127), analyser.noteKeyboard.keyFills[2].getColor());
    assertNull(analyser.noteKeyboard.keyFills[1]);
    List<String> results = results();
    // All eight notes lie in C major, so it leads with 8 hits; the loop then checks that no label
    // has more hits than the one above it.
    assertEquals("C Major (8 hits)", results.get(0));
    for (int i = 1; i < results.size(); i++) {
      assertTrue(hits(results.get(i - 1)) >= hits(results.get(i)));
    }

    // Tapping row 0 sets the analyser's result; receiveResult passes that code and intent to the
    // keyboard, whose title becomes the scale name without its hit count.
    analyser.resultList.performItemClick(null, 0, 0);
    shadowOf(keyboard).receiveResult(toAnalyser, shadowOf(analyser).getResultCode(), shadowOf(analyser).getResultIntent());
    assertEquals("C Major", keyboard.getActionBar().getTitle());
  }

  static int hits(String label) {
    // Keeps only the digits inside "(N hits)": "C Major (8 hits)" gives 8.
    return Integer.parseInt(label.replaceAll(".*\\((\\d+) hits\\)", "$1"));
  }

  @Test
  public void contentThePickerHandsBackIsCopiedAndAnalysed() throws Exception {
    // A content URI has no file behind it, so its stream is registered on the shadow content
    // resolver; the analyser is expected to copy it as song.mid into its cache directory.
    Uri uri = Uri.parse("content://downloads/document/song.mid");
    shadowOf(analyser.getContentResolver()).registerInputStream(uri, new FileInputStream(Host.midiFile(60, 64, 67)));
    choose(uri);
    assertEquals(new File(analyser.getCacheDir(), "song.mid").getAbsolutePath(), analyser.filePathView.getText().toString());
    assertTrue(results().contains("C Major (3 hits)"));
  }

  @Test
  public void aFileThatIsNotMidiClearsTheEarlierResultsAndSaysSo() throws Exception {
    // A valid file first fills the results and the keys, so the checks below show that a bad file
    // clears them rather than never setting them.
    choose(Host.midiFile(60, 64, 67));

    // Text under a .txt name: MidiFile's reader throws IOException because the first chunk is not
    // MThd.
    File text = File.createTempFile("notes", ".txt");
    try (FileWriter writer = new FileWriter(text)) {
      writer.write("C E G, not MIDI");
    }
    choose(text);
    assertNull(analyser.resultList.getAdapter());
    assertNull(analyser.noteKeyboard.keyFills[0]);
    assertEquals("Sorry, this file can't be read as MIDI. :/", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void playStartsAndStopsTheChosenFile() throws Exception {
    File song = Host.midiFile(60);
    // The shadow media player needs media info registered for this data source, here 1000 ms long
    // with no preparation delay, before it can play.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(analyser, Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    choose(song);

    analyser.playButton.performClick();
    assertTrue(app.player.isPlaying());
    assertEquals("Stop", analyser.playButton.getText().toString());
    // A second click stops playback and drops the player, and the label returns to Play.
    analyser.playButton.performClick();
    assertNull(app.player);
    assertEquals("Play", analyser.playButton.getText().toString());
  }

  @Test
  public void playOnAFileThePlayerCannotOpenShowsTheToastAndKeepsNoPlayer() throws Exception {
    // No media info is registered for this file, so the shadow player cannot open it; the expected
    // result is the toast and no player kept.
    choose(Host.midiFile(60));
    analyser.playButton.performClick();
    assertNull(app.player);
    assertEquals("Sorry, this song can't be played on your device. :/", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void menuOpensAWebSearchForFreeMidiFiles() {
    // Only the intent's action and data are checked; nothing is opened.
    analyser.onMenuItemSelected(0, new RoboMenuItem(R.id.getMidi));
    Intent search = shadowOf(analyser).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, search.getAction());
    assertEquals("https://www.google.fr/search?q=free+midi", search.getDataString());
  }
}
