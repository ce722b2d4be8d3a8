/*
 * Holds the drawable resource ids of the effect layer images as int constants in one nested class,
 * so effect code names a layer as Assets.AssetId.X instead of reaching into R itself. Nothing is
 * loaded here; the class only forwards the ids.
 */
package com.selritor;

import com.drasatec.effects.filter.mania.free.R;

/**
 * Resources the effects load.
 */
public final class Assets {

    /**
     * The drawable ids of the effect layers.
     */
    public static final class AssetId {
        /**
         * Each value is read from the app package's generated R class, so a new layer needs both
         * its drawable file and a constant in this list, and a renamed drawable breaks the build
         * here rather than at run time.
         */
        public static final int V_COMMON_LAYER = R.drawable.v_common_layer;
        public static final int V_ALT_LAYER = R.drawable.v_alt_layer;
        public static final int V_PRECIOUS_LAYER = R.drawable.v_precious_layer;
        public static final int MOMENTOUS_LAYER = R.drawable.momentous_layer;
        public static final int SUNSET_LAYER = R.drawable.sunset_layer;
        public static final int CT_LAYER = R.drawable.ct_layer;
        public static final int ATTRACTIVE_LAYER = R.drawable.attractive_layer;
        public static final int PRECIOUS_LAYER = R.drawable.precious_layer;
        public static final int RUST_LAYER = R.drawable.rust_layer;
        public static final int GEM_LAYER = R.drawable.gem_layer;
        public static final int DISCO_LAYER = R.drawable.disco_layer;
        public static final int GALAXY_LAYER = R.drawable.galaxy_layer;
        public static final int HORIZON_LAYER = R.drawable.horizon_layer;
        public static final int LENSFLARE_LAYER = R.drawable.lensflare_layer;
        public static final int SKYLIGHT_LAYER = R.drawable.skylight_layer;
        public static final int SPACIE_LAYER = R.drawable.spacie_layer;
        public static final int STARFIELD_LAYER = R.drawable.starfield_layer;
        public static final int STARRY_LAYER = R.drawable.starry_layer;
        public static final int UNIVERSE_LAYER = R.drawable.universe_layer;
        public static final int VIBRANT_LAYER = R.drawable.vibrant_layer;
        public static final int COLORFUL_LAYER = R.drawable.colorful_layer;
    }

}
