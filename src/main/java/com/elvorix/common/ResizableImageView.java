package com.elvorix.common;

import android.content.Context;
import android.widget.ImageView;

/** An image view whose size its callers set from the image's. */
final class ResizableImageView extends ImageView {
    ResizableImageView(Context context) {
        super(context);
    }
}
