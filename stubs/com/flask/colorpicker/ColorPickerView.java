// Replacement for the colour picker library (com.flask.colorpicker), which no registry here serves:
// a row of `density` hues around the colour wheel; a tap selects one.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor,
                           final OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            // Swatches keep full saturation and value, so only pure hues can be picked, unlike the
            // library's wheel, which offers paler colours.
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    listener.onColorSelected(color);
                }
            });
            addView(swatch, new LayoutParams(0, size, 1f));
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
