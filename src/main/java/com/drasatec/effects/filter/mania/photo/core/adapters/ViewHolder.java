/*
 * Caches a font row's TextView so FontAdapter skips the lookup on recycled rows.
 */
package com.drasatec.effects.filter.mania.photo.core.adapters;

import android.widget.TextView;

final class ViewHolder {
    TextView fontText;
}
