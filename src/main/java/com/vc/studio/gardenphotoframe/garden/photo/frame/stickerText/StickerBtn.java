package com.vc.studio.gardenphotoframe.garden.photo.frame.stickerText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vc.studio.gardenphotoframe.garden.photo.frame.view.StickerView;

/**
 * The sticker layer over the picture in activity_edit (id sticker_view).
 */
public class StickerBtn extends FrameLayout {

    public StickerBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the edit focus off every sticker this layer holds.
     */
    public void disableAllfocus() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).setInEdit(false);
            }
        }
        clearFocus();
    }
}
