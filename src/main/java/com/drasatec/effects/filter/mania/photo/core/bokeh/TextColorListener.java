/*
 * Applies the colour chosen in an AmbilWarna colour-picker dialog to a single TextView.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public final class TextColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener
{
    TextView textView;

    public TextColorListener(TextView textView)
    {
        this.textView = textView;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color)
    {
        this.textView.setTextColor(color);
        this.textView.invalidate();
    }

    /**
     * Cancelling leaves the text colour unchanged.
     */
    @Override
    public void onCancel(AmbilWarnaDialog dialog)
    {
    }
}
