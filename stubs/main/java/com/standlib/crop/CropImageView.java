// Stand-in for the image cropper (not served here), under the short names its callers use.
package com.standlib.crop;

public class CropImageView {
    /** When the crop frame's guidelines show. The stand-in draws no frame. */
    public enum c {
        ON, OFF
    }
}
