// Stand-in for the colour picker library (not served here): a dialog of colour swatches in place
// of a drawn wheel. The swatches are worked out from the wheel type and density: "density" hues,
// in three rings of lightness for FLOWER and one for CIRCLE, after the initial colour. A tap
// selects a swatch (its tag is its colour); OK hands the selected colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 8;
    private int selectedColor;
    private OnColorSelectedListener colorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here the third argument holds only the selected colour, while the library's
                // builder passes the colours its picker holds.
                listener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** The initial colour first, then the wheel's colours. */
    List<Integer> swatchColors() {
        List<Integer> colors = new ArrayList<>();
        colors.add(initialColor);
        float[] lightness = wheelType == ColorPickerView.WHEEL_TYPE.FLOWER ? new float[]{1f, 0.7f, 0.4f} : new float[]{1f};
        for (float value : lightness) {
            for (int i = 0; i < density; i++) {
                colors.add(Color.HSVToColor(new float[]{360f * i / density, 1f, value}));
            }
        }
        return colors;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        final GridLayout grid = new GridLayout(context);
        grid.setColumnCount(density);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        for (final int color : swatchColors()) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setLayoutParams(new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        grid.getChildAt(i).setAlpha(grid.getChildAt(i) == v ? 1f : 0.5f);
                    }
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onColorSelected(color);
                    }
                }
            });
            grid.addView(swatch);
        }
        builder.setView(grid);
        return builder.create();
    }
}
