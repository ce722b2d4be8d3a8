// Stand-in for the yuku.ambilwarna colour picker (kept under the names the app calls: class a,
// listener a.a_2, show() as c()). A small AlertDialog built in code: three SeekBars pick red,
// green and blue, a swatch previews the colour, and OK hands the opaque colour to the listener.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class a {

    /** Called with the chosen colour when the user presses OK. */
    public interface a_2 {
        void a(int color);
    }

    private final AlertDialog dialog;

    public a(Context context, final a_2 listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final View preview = new View(context);
        preview.setBackgroundColor(Color.BLACK);
        layout.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));

        final SeekBar[] channels = new SeekBar[3];
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(colorOf(channels));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(update);
            layout.addView(channels[i]);
        }

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.a(colorOf(channels));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static int colorOf(SeekBar[] channels) {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(),
                channels[2].getProgress());
    }

    /** Shows the dialog. */
    public void c() {
        dialog.show();
    }
}
