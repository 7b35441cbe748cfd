/*
 * An ImageView whose image level stands in for progress, so the image itself must be a level-aware
 * drawable.
 */
package com.elvorix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A progress bar that shows its image clipped to the progress (a clip drawable's level). */
public class GameProgressBar extends ImageView {
    public GameProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress from 0 to 100. */
    void setProgress(int progress) {
        // Levels run from 0 to 10000, so 100 gives 10000 (fully shown) and 37 gives 3700. Values
        // outside 0 to 100 are not clamped here.
        setImageLevel(progress * 100);
    }
}
