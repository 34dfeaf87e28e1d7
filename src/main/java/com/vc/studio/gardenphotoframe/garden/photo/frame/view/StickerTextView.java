package com.vc.studio.gardenphotoframe.garden.photo.frame.view;

import android.content.Context;

/**
 * A text sticker: a StickerView whose frame and controls can be hidden and shown.
 */
public class StickerTextView extends StickerView {

    public StickerTextView(Context context) {
        super(context);
    }

    public void setControlItemsHidden(boolean hidden) {
        setInEdit(!hidden);
    }
}
