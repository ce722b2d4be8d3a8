/*
 * Supplies bokeh filter thumbnails to an AdapterView, one ImageView per drawable in thumbIds.
 */
package com.drasatec.effects.filter.mania.photo.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.free.R;

public final class BokehThumbAdapter extends BaseAdapter {

    /**
     * Array order is display order: position n shows thumbIds[n]. Reordering or inserting an entry
     * shifts the thumbnail at every later position. The numeric suffixes are not in sequence.
     */
    private final int[] thumbIds = {

            R.drawable.bokehfilterthumb6,
            R.drawable.bokehfilterthumb1,
            R.drawable.bokehfilterthumb22,
            R.drawable.bokehfilterthumb2,
            R.drawable.bokehfilterthumb3,
            R.drawable.bokehfilterthumb9,
            R.drawable.bokehfilterthumb4,
            R.drawable.bokehfilterthumb5,
            R.drawable.bokehfilterthumb7,
            R.drawable.bokehfilterthumb8,
            R.drawable.bokehfilterthumb10,
            R.drawable.bokehfilterthumb11,
            R.drawable.bokehfilterthumb12,
            R.drawable.bokehfilterthumb13,
            R.drawable.bokehfilterthumb14,
            R.drawable.bokehfilterthumb15,
            R.drawable.bokehfilterthumb16,
            R.drawable.bokehfilterthumb32,
            R.drawable.bokehfilterthumb33,
            R.drawable.bokehfilterthumb34,
            R.drawable.bokehfilterthumb35,
            R.drawable.bokehfilterthumb17,
            R.drawable.bokehfilterthumb18,
            R.drawable.bokehfilterthumb19,
            R.drawable.bokehfilterthumb20,
            R.drawable.bokehfilterthumb21,
            R.drawable.bokehfilterthumb23,
            R.drawable.bokehfilterthumb24,
            R.drawable.bokehfilterthumb25,
            R.drawable.bokehfilterthumb26,
            R.drawable.bokehfilterthumb27,
            R.drawable.bokehfilterthumb28,
            R.drawable.bokehfilterthumb29,
            R.drawable.bokehfilterthumb30,
            R.drawable.bokehfilterthumb31,



    };

    /**
     * Used only to create the ImageViews in getView.
     */
    Context context;

    public BokehThumbAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the array, so adding a drawable is enough to show another cell.
        return thumbIds.length;
    }

    /**
     * No item object or stable id is offered; a selected thumbnail is identified only by its
     * position.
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
     * Builds a new ImageView on each call and ignores convertView, cropping the drawable to fill
     * the cell; position must be below getCount.
     */
    @Override
    public View getView(final int position , final View convertView , final ViewGroup parent) {

        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(thumbIds[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
