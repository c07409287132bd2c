// Stand-in for the image cropper (not served here), under the short names its callers use: keeps
// a cropped image.
package com.standlib.crop;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class b {
    /** Copies the image at path into the app's files folder and returns the copy's path. */
    public static String a(Context context, String path) {
        File source = new File(path);
        File copy = new File(context.getFilesDir(), source.getName());
        try {
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not keep " + path, e);
        }
        return copy.getAbsolutePath();
    }
}
