/*
 * Maps an item index to an asset file name and decrypts that image from the standImage folder
 * through EncryptedAssetLoader, using the key string from LoadMakSekure.xsdjzfrop(). Each getter
 * catches the four listed checked exceptions, prints the stack trace and returns null, so callers
 * must be ready for a null Bitmap.
 */
package epoch.zip.lock.emoji.MitUtils.assets;

import android.content.Context;
import android.graphics.Bitmap;

import epoch.zip.lock.emoji.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class BitmapProvider {

    Context context;
    LoadMakSekure loader;

    public BitmapProvider(Context c) {
        context = c;
        // One loader is made per provider, and every getter asks it for the key again on each
        // call.
        loader = new LoadMakSekure(context);
    }

    public Bitmap getBackground(int index) {
        Bitmap bmp = null;
        try {
            // Index 0 maps to bg1.jpg; any other index n maps to bg(n+1).jpg, so index 2 gives
            // bg3.jpg and index 1 gives bg2.jpg.
            String name = index == 0 ? AssetNames.bgFirst : AssetNames.bgPrefix + (index + 1) + AssetNames.jpgExtension;
            bmp = EncryptedAssetLoader.loadStandImage(context, name, loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    public Bitmap getZipper(int index) {
        Bitmap bmp = null;
        try {
            // Index 0 maps to zipper_1.png, index 4 to zipper_5.png.
            String name = index == 0 ? AssetNames.zipperFirst : AssetNames.zipperPrefix + (index + 1) + AssetNames.pngExtension;
            bmp = EncryptedAssetLoader.loadStandImage(context, name, loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public Bitmap getPendant(int index) {
        Bitmap bmp = null;
        try {
            String name = index == 0 ? AssetNames.pendantFirst : AssetNames.pendantPrefix + (index + 1) + AssetNames.pngExtension;
            bmp = EncryptedAssetLoader.loadStandImage(context, name, loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public Bitmap getMask() {
        Bitmap bmp = null;
        try {
            // A single unnumbered image, separate from the numbered masks that getMaskFrame loads.
            bmp = EncryptedAssetLoader.loadStandImage(context, "mask.png", loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public Bitmap getFrame(int index) {
        // There is no special first name here: index 0 gives frame1.png and index 3 gives
        // frame4.png.
        String name = AssetNames.framePrefix + (index + 1) + AssetNames.pngExtension;
        Bitmap bmp = null;
        try {
            bmp = EncryptedAssetLoader.loadStandImage(context, name, loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public Bitmap getMaskFrame(int index) {
        // Numbering starts at 1, so index 0 gives mask1.png.
        String name = AssetNames.maskPrefix + (index + 1) + AssetNames.pngExtension;
        Bitmap bmp = null;
        try {
            bmp = EncryptedAssetLoader.loadStandImage(context, name, loader.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
