/*
 * File names and name pieces used to build image asset names. Zipper, pendant and background index
 * 0 has a fixed first name; other indexes join prefix, number and extension.
 */
package epoch.zip.lock.emoji.MitUtils.assets;

public class AssetNames {

    public static final String zipperFirst = "zipper_1.png";
    public static final String zipperPrefix = "zipper_";

    public static final String pendantFirst = "pendant1.png";
    /**
     * Unlike the zipper prefix, this has no underscore, so index 2 becomes pendant3.png.
     */
    public static final String pendantPrefix = "pendant";

    public static final String framePrefix = "frame";

    public static final String maskPrefix = "mask";

    public static final String bgFirst = "bg1.jpg";
    public static final String bgPrefix = "bg";

    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";


}
