/*
 * Lists the bundled fonts, with each row showing a font's display name rendered in that font. Rows
 * are inflated from list_item_icon_text and recycled through a ViewHolder kept in the view's tag.
 */
package com.drasatec.effects.filter.mania.photo.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drasatec.effects.filter.mania.free.R;

public final class FontAdapter extends BaseAdapter {
    private Context context;
    /**
     * Asset file names, parallel to fontNames: index n of each array describes the same font. Edit
     * the two arrays together and keep them the same length.
     */
    private final String[] fontFiles = {
            "babybloc.ttf",
            "batmfa.ttf",
            "brannbollfet.ttf",
            "calphi.ttf",
            "caviardreams.ttf",
            "cheri.ttf",
            "chinrg.ttf",
            "floralie.ttf",
            "gisele.ttf",
            "goodfoot.ttf",
            "halohandletter.ttf",
            "hand_writing_mutlu.ttf",
            "handsean.ttf",
            "ihatcs.ttf",
            "jester.ttf",
            "josheoriginal.ttf",
            "korean_calligraphy.ttf",
            "myluckypenny.ttf",
            "otttrial.ttf",
            "simplelife.ttf",
            "tabitha.ttf",
            "wildflowers_and_wings.ttf"

    };
    private final String[] fontNames = {
            "baby blocks",
            "batman",
            "brannbollfet",
            "calphi",
            "caviar dreams",
            "cheri",
            "chinrg",
            "floralie",
            "gisele",
            "good foot",
            "hand letter",
            "hand writing",
            "hand sean",
            "i hate cs",
            "jester",
            "joshe",
            "korean calligraphy",
            "lucky penny",
            "ott trial",
            "simple life",
            "tabitha",
            "wildflowers n wings"


    };

    private LayoutInflater inflater;

    public FontAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The count comes from fontNames, so fontFiles needs at least as many entries, or getView
        // fails on the missing index.
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        // The position is both the item and its id, so a selection yields the font's index into
        // both arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position , View convertView , final ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row brings its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_icon_text , null);
            holder = new ViewHolder();
            holder.fontText = convertView.findViewById(R.id.fontTextType);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The typeface is loaded from assets on every bind, for new and recycled rows alike.
        final Typeface fontTypeface = Typeface.createFromAsset(context.getAssets() , fontFiles[position]);
        holder.fontText.setTypeface(fontTypeface);
        holder.fontText.setText(fontNames[position]);
        return convertView;
    }
}
