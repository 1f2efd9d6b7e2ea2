/*
 * Scale picker: the user picks a key or scale on the circle, steps the key with plus and minus, or
 * opens a browser list. A key is held as a signed count of sharps or flats in offset, and a named
 * scale is held in scaleName with offset null. updateScale turns either form into the signature
 * image and the mini keyboard's scale. Confirming returns the parsed scale, and a result from the
 * browser is passed straight through as this activity's own result.
 */
package fr.evtania.smartpiano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import fr.evtania.smartpiano.circles.ScalesCircle;
import fr.evtania.smartpiano.circles.NoteListener;
import fr.evtania.smartpiano.keyboards.Minikeyboard;
import fr.evtania.smartpiano.scales.ScaleTable;

public class Picker extends Activity implements NoteListener {

    private Button browseButton;
    private Button goButton;
    private Button minusButton;
    private Button plusButton;
    String scaleName = null;

    /**
     * Sharps are positive and flats negative; null means the selection is a scale name, not a key
     * signature.
     */
    Integer offset = null;

    private ScalesCircle circle;
    private Minikeyboard miniKeyboard;
    private ImageView signImage;
    AudioHolder audio;

    @Override
    public void onNoteSelected(String name) {
        // Key names on the circle of fifths map to their number of sharps or flats, so G is 1 and
        // Bb is -2; any other name is treated as a scale name.
        if (name.equals("C"))
            offset = 0;
        else if (name.equals("G"))
            offset = 1;
        else if (name.equals("D"))
            offset = 2;
        else if (name.equals("A"))
            offset = 3;
        else if (name.equals("E"))
            offset = 4;
        else if (name.equals("B"))
            offset = 5;
        else if (name.equals("F#"))
            offset = 6;
        else if (name.equals("F"))
            offset = -1;
        else if (name.equals("Bb"))
            offset = -2;
        else if (name.equals("Eb"))
            offset = -3;
        else if (name.equals("Ab"))
            offset = -4;
        else if (name.equals("Db"))
            offset = -5;
        else {
            scaleName = name == "Free" ? null : name;
            // With offset cleared, updateScale shows the neutral signature and parses scaleName as
            // it is.
            offset = null;
        }

        updateScale(false);
    }

    public void updateScale(boolean updateCircle) {
        if (offset != null) {
            // Kept within seven flats to seven sharps; pressing plus at 7 gives 8, which is
            // clamped back to 7.
            offset = offset > 7 ? 7 : offset < -7 ? -7 : offset;
            // Offsets -7 to 7 map to bitmap indexes 0 to 14, so -3 picks 4; index 7 is also shown
            // when offset is null.
            signImage.setImageBitmap(audio.keyBitmaps[7 + offset]);
            scaleName = ScaleTable.keySignature(offset);
            // Only the plus and minus buttons pass true, because a tap on the circle already shows
            // its own selection.
            if (updateCircle)
                circle.selectScale(scaleName);
        } else
            signImage.setImageBitmap(audio.keyBitmaps[7]);

        // When no scale name is set, the mini keyboard receives null.
        miniKeyboard.setScale(scaleName != null ? audio.allScales.parseScale(scaleName) : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the browser started by PickerBrowseListener; if the browse is
        // cancelled, the picker stays open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        audio = (AudioHolder) getApplication();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.picker);

        signImage = (ImageView) findViewById(R.id.signImg);
        miniKeyboard = (Minikeyboard) findViewById(R.id.minikeyboard);
        circle = (ScalesCircle) findViewById(R.id.circle);
        circle.setCallback(this);

        plusButton = (Button) findViewById(R.id.plus);
        plusButton.setOnClickListener(new PickerPlusListener(this));

        minusButton = (Button) findViewById(R.id.minus);
        minusButton.setOnClickListener(new PickerMinusListener(this));

        goButton = (Button) findViewById(R.id.go);
        goButton.setOnClickListener(new PickerConfirmListener(this));

        browseButton = (Button) findViewById(R.id.browse);
        browseButton.setOnClickListener(new PickerBrowseListener(this));
    }

}
