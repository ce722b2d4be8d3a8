/*
 * Shows a row of filter thumbnails and applies the tapped filter to the photo in the background.
 * Three parallel sequences of 24 entries, all in the same order and all indexed by grid position,
 * give each filter its normal icon, selected icon and PhotoEffect. A tap swaps the previously
 * highlighted view back to its normal icon and highlights the new one. It then starts an
 * ApplyFilterTask, which shows a progress dialog, filters off the UI thread, and finally stores
 * and displays the result. The seek bar callbacks are empty.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.drasatec.effects.filter.mania.free.R;
import com.drasatec.effects.filter.mania.free.ThirdEditActivity;
import com.selritor.core.PhotoEffect;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint({"UseSparseArrays"})
public final class FilterThumbnailPicker
        implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener
{
    private Context context;
    private ThirdEditActivity editActivity;
    private ImageView imageView;
    private final Resources resources;
    // Position of the highlighted item, used to choose which normal icon to restore on the next
    // tap.
    private int selectedIndex = 0;
    private View selectedView = null;
    private final int scale = 3;
    // Entry i matches selectedIcons entry i and filterTypes entry i; all three must stay in the
    // same order and length.
    ArrayList<Integer> normalIcons = new ArrayList<>(
            Arrays.asList(R.drawable.normal_normal, R.drawable.nostalgic_normal,
                    R.drawable.disco_normal,R.drawable.lovely_normal,
                    R.drawable.horizonpro_normal,R.drawable.retro_normal,
                    R.drawable.lensflare_normal,R.drawable.romanticpro_normal,
                    R.drawable.antique_normal,R.drawable.skylight_normal,
                    R.drawable.adorablepro_normal,R.drawable.spacie_normal,
                    R.drawable.charming_normal,R.drawable.starfieldpro_normal,
                    R.drawable.delightfulpro_normal,R.drawable.stary_normal,
                    R.drawable.gem_normal,R.drawable.universepro_normal,
                    R.drawable.golden_normal,R.drawable.vibrant_normal,
                    R.drawable.momentous_normal,R.drawable.oldphoto_normal,
                    R.drawable.passionate_normal, R.drawable.precious_normal));
    ArrayList<Integer> selectedIcons = new ArrayList<>(
            Arrays.asList(R.drawable.normal_selected, R.drawable.nostalgic_selected,
                    R.drawable.disco_selected,R.drawable.lovely_selected,
                    R.drawable.horizonpro_selected,R.drawable.retro_selected,
                    R.drawable.lensflare_selected,R.drawable.romanticpro_selected,
                    R.drawable.antique_selected,R.drawable.skylight_selected,
                    R.drawable.adorablepro_selected,R.drawable.spacie_selected,
                    R.drawable.charming_selected,R.drawable.starfieldpro_selected,
                    R.drawable.delightfulpro_selected,R.drawable.stary_selected,
                    R.drawable.gem_selected,R.drawable.universepro_selected,
                    R.drawable.golden_selected,R.drawable.vibrant_selected,
                    R.drawable.momentous_selected,R.drawable.oldphoto_selected,
                    R.drawable.passionate_selected, R.drawable.precious_selected));
    private PhotoEffect[] filterTypes = {PhotoEffect.NORMAL, PhotoEffect.V_NOSTALGIC,PhotoEffect.DISCO,
    PhotoEffect.V_LOVELY,PhotoEffect.HORIZON,PhotoEffect.V_RETRO,
            PhotoEffect.LENSFLARE,PhotoEffect.ROMANTIC,
            PhotoEffect.ANTIQUE,PhotoEffect.SKYLIGHT,
            PhotoEffect.V_ADORABLE,PhotoEffect.SPACIE,
            PhotoEffect.V_CHARMING,PhotoEffect.STARFIELD,
            PhotoEffect.V_DELIGHTFUL,PhotoEffect.STARRY,
            PhotoEffect.V_GEM,PhotoEffect.UNIVERSE,
            PhotoEffect.V_GOLDEN,PhotoEffect.VIBRANT,
            PhotoEffect.V_MOMENTOUS,PhotoEffect.V_OLDPHOTO,
            PhotoEffect.PASSIONATE,PhotoEffect.PRECIOUS};

    public FilterThumbnailPicker(Resources resources, ImageView imageView, Context context)
    {
        this.resources = resources;
        this.imageView = imageView;
        this.context = context;
        this.editActivity = ((ThirdEditActivity)context);

        // Called once per picker, before any filter task can run.
        PhotoEffect.init(context);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Restores the previous item first; for example, tapping position 2 after position 5
        // resets the old view to retro_normal and then shows disco_selected.
        if ( this.selectedView != null)
        {
            ((ImageView)this.selectedView).setImageResource(this.normalIcons.get(this.selectedIndex));
            this.selectedView.invalidate();
        }
        ((ImageView)view).setImageResource(this.selectedIcons.get(position));
        view.invalidate();
        this.selectedView = view;
        this.selectedIndex = position;

        // Each tap starts its own task, so several can be running at once if the user taps
        // quickly.
        new ApplyFilterTask().execute(position);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}

    private final class ApplyFilterTask
            extends AsyncTask<Integer, Void, Bitmap>
    {
        ProgressDialog pd;

        private ApplyFilterTask() {}

        protected Bitmap doInBackground(Integer... params)
        {
            // The source is bokehBitmap when one exists and baseBitmap otherwise, never
            // textBitmap, so this class does not feed one filter's result into the next filter.
            return editActivity.bokehBitmap ==null ? filterTypes[params[0]].apply(editActivity.baseBitmap) : filterTypes[params[0]].apply(editActivity.bokehBitmap);
        }

        protected void onPostExecute(Bitmap bitmap)
        {
            // Runs on the UI thread after doInBackground, so the result can be written to the
            // activity and the ImageView here.
            if (this.pd.isShowing()) {
                this.pd.dismiss();
            }
            // The filtered result is kept in the activity as textBitmap in addition to being
            // shown.
            editActivity.textBitmap = bitmap;
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the background work begins, and
            // onPostExecute dismisses it.
            this.pd = ProgressDialog.show(context, "", "Applying Filter...");
            this.pd.setMessage("Applying...");
        }
    }
}
