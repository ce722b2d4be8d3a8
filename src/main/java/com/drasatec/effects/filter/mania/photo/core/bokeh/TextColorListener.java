package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.widget.TextView;

public final class TextColorListener implements yuku.ambilwarna.a.a_2
{
    TextView textView;

    public TextColorListener(TextView paramTextView)
    {
        this.textView = paramTextView;
    }

    /**
     * Called with the chosen color. The view is redrawn so the new color appears at once.
     */
    @Override
    public void a(int paramInt)
    {
        this.textView.setTextColor(paramInt);
        this.textView.invalidate();
    }
}
