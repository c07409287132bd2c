// Stand-in for the colour picker library (not served here): only its wheel types are used.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
