/*
 * Collects a scale name, a root note and a suffix through three lists whose item listeners set the
 * package-private fields. ok then returns the matching Scale from allScales as the "scale" extra
 * and finishes.
 */
package fr.evtania.smartpiano;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fr.evtania.smartpiano.scales.KeyNames;

public class Browser extends Activity {
  private ListView scaleList,
      noteList,
      sharpList;
  private AudioHolder holder;

  String scaleName = null;
  String rootNote = "C";
  String suffix = "";

  public void ok(View v) {
    Intent intent = new Intent();
    // 0 is RESULT_CANCELED; the result is OK only when all three fields are set, though the lookup
    // runs either way. With the defaults, the name given to noteNumber is "C".
    int resultCode = 0;
    if (scaleName != null && rootNote != null && suffix != null) { 
      resultCode = RESULT_OK;
    }

    intent.putExtra("scale", holder.allScales.findScale(scaleName, KeyNames.noteNumber(rootNote + suffix)));
    setResult(resultCode, intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    holder = (AudioHolder) getApplication();

    getWindow().setFormat(PixelFormat.RGBA_8888);

    setContentView(R.layout.browser);

    scaleList = (ListView) findViewById(R.id.listScales);
    noteList = (ListView) findViewById(R.id.listNotes);
    noteList.setSelection(0);
    sharpList = (ListView) findViewById(R.id.listSharp);
    sharpList.setSelection(0);

    scaleList.setOnItemClickListener(new BrowserScaleListener(this));
    noteList.setOnItemClickListener(new BrowserNoteListener(this));
    sharpList.setOnItemClickListener(new BrowserSharpListener(this));
  }
}
