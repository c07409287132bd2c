/*
 * Decrypts AES-encrypted images stored in the app's assets and decodes them to Bitmaps.
 * loadBitmaps decrypts a list of files under a given subfolder and puts each into the shared
 * static bitmapCache keyed by file name. loadStandImage decrypts one file from standImage and
 * returns it without touching the cache. Both turn the key string straight into key bytes with the
 * platform default charset, and both leave the context, names, descriptor and streams of the
 * latest call in static fields that every caller shares.
 */
package epoch.zip.lock.emoji.MitUtils.assets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {

    /**
     * Grows across calls to loadBitmaps and is not cleared here. Loading a name again replaces its
     * Bitmap but keeps its original insertion position.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    public static FileInputStream fileStream;
    public static CipherInputStream cipherStream;
    public static Context context;
    public static ArrayList<String> loadedNames;
    public static AssetFileDescriptor assetFd;

    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context c, String[] fileNames, String subFolder, String key) {
        try {
            context = c;
            AssetManager assetManager = context.getAssets();
            loadedNames = new ArrayList<>(Arrays.asList(fileNames));

            // Decrypt the file

            for (int i = 0; i < fileNames.length; i++) {
                assetFd = assetManager.openFd(subFolder + "/" + fileNames[i]);
                fileStream = assetFd.createInputStream();
                // After getBytes() the key must be 16, 24 or 32 bytes long, or init throws
                // InvalidKeyException. Here that reaches the catch and ends the loop, keeping the
                // files already decoded in the cache.
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                cipherStream = new CipherInputStream(fileStream, cipher);
                // decodeStream reads the bytes as they are decrypted; if they are not a decodable
                // image it returns null, and that null is still stored under the name.
                Bitmap bitmap = BitmapFactory.decodeStream(cipherStream, null, null);
                bitmapCache.put(fileNames[i], bitmap);
                cipherStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapCache;
    }

    // Decrypts a single image from the "standImage" asset folder.
    public static Bitmap loadStandImage(Context c, String fileName, String key)
            throws IOException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            NoSuchPaddingException {
        context = c;
        AssetManager assetManager = context.getAssets();
        loadedNames = new ArrayList<>(Arrays.asList(fileName));
        // openFd only works for assets stored uncompressed in the package; otherwise it throws,
        // and the exception goes to the caller.
        assetFd = assetManager.openFd("standImage/" + fileName);
        fileStream = assetFd.createInputStream();

        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(),
                "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        cipherStream = new CipherInputStream(fileStream, cipher);
        Bitmap bm = BitmapFactory.decodeStream(cipherStream, null, null);
        cipherStream.close();

        return bm;
    }
}
