/*
 * Supplies shape thumbnails to an AdapterView, one center-cropped ImageView per drawable in
 * thumbIds.
 */
package com.drasatec.effects.filter.mania.photo.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.free.R;

public final class ShapeThumbAdapter extends BaseAdapter {

    /**
     * Display order follows this array, so position n shows thumbIds[n]; moving an entry changes
     * the shape at every later position.
     */
    private final int[] thumbIds = {R.drawable.heart_type2_thumb,
            R.drawable.star_type1_thumb,
            R.drawable.heart_type1_thumb,
            R.drawable.circle_type1_thumb,
            R.drawable.pentagon_thumb,
            R.drawable.heart_type3_thumb,
            R.drawable.circle_type2_thumb,
            R.drawable.flower_type7_thumb,
            R.drawable.star_type3_thumb,
            R.drawable.circle_type3_thumb,
            R.drawable.butterfly_thumb,
            R.drawable.flower_type1_thumb,
            R.drawable.star_type2_1_thumb,
            R.drawable.flower_type2_thumb,
            R.drawable.hexagonal_thumb,
            R.drawable.flower_type3_thumb,
            R.drawable.chilli_thumb,
            R.drawable.flower_type4_thumb,
            R.drawable.polygon_type1_thumb,
            R.drawable.flower_type5_thumb,
            R.drawable.footprint_thumb,
            R.drawable.polygon_type2_thumb,
            R.drawable.flower_type6_thumb,
            R.drawable.star_type4_thumb,
            R.drawable.umbrella_1_thumb,
    };

    /**
     * Only used to construct the ImageViews.
     */
    Context context;

    public ShapeThumbAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return thumbIds.length;
    }

    /**
     * No item object is offered; the position alone identifies the chosen shape.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every position reports id 0, so ids cannot tell shapes apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Ignores convertView and creates a new view on each call; position must lie below getCount.
     */
    @Override
    public View getView(final int position , final View convertView , final ViewGroup parent) {

        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(thumbIds[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return imageView;
    }
}
