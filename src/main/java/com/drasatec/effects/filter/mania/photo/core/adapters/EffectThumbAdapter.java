/*
 * Supplies effect thumbnails to an AdapterView, one ImageView per drawable in thumbIds, in array
 * order.
 */
package com.drasatec.effects.filter.mania.photo.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.free.R;

public final class EffectThumbAdapter extends BaseAdapter {

    private Context context;
    /**
     * Package-private, so other classes in this package can read the array directly; position n in
     * the list shows thumbIds[n].
     */
    final int[] thumbIds = {

            R.drawable.normal_normal,
            R.drawable.nostalgic_normal,
            R.drawable.disco_normal,
            R.drawable.lovely_normal,
            R.drawable.horizonpro_normal,
            R.drawable.retro_normal,
            R.drawable.lensflare_normal,
            R.drawable.romanticpro_normal,
            R.drawable.antique_normal,
            R.drawable.skylight_normal,
            R.drawable.adorablepro_normal,
            R.drawable.spacie_normal,
            R.drawable.charming_normal,
            R.drawable.starfieldpro_normal,
            R.drawable.delightfulpro_normal,
            R.drawable.stary_normal,
            R.drawable.gem_normal,
            R.drawable.universepro_normal,
            R.drawable.golden_normal,
            R.drawable.vibrant_normal,
            R.drawable.momentous_normal,
            R.drawable.oldphoto_normal,
            R.drawable.passionate_normal,
            R.drawable.precious_normal,

    };

    /**
     * The context is kept only for creating views.
     */
    public EffectThumbAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return thumbIds.length;
    }

    /**
     * Returns no item and id 0 for every position, so only the position identifies the chosen
     * effect.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Creates a fresh ImageView each time instead of reusing convertView, center-cropped to fill
     * the cell.
     */
    @Override
    public View getView(final int position , final View convertView , final ViewGroup parent) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(thumbIds[position]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return imageView;
    }


}
