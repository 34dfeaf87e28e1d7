package com.vc.studio.gardenphotoframe.garden.photo.frame.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The sticker of SetBackgroundActivity: a StickerView whose listener gets StickerView_bike, and
 * whose bitmap can be swapped where it stands.
 */
public class StickerView_bike extends StickerView {

    public interface OperationListener {
        void onDeleteClick(StickerView_bike stickerView);

        void onEdit(StickerView_bike stickerView);

        void onTop(StickerView_bike stickerView);
    }

    public StickerView_bike(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick(StickerView stickerView) {
                operationListener.onDeleteClick(StickerView_bike.this);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                operationListener.onEdit(StickerView_bike.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                operationListener.onTop(StickerView_bike.this);
            }
        });
    }

    /**
     * Swaps the bitmap and keeps the matrix, so the sticker stays where it stands.
     */
    public void setBitmapPosition(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }
}
