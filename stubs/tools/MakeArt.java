// Stand-in art maker: draws this project's own plain placeholder images (one solid shape each)
// and encrypts the lock-screen ones in the format EncryptedAssetLoader.loadStandImage reads
// (AES with the key that the MakSekure stand-in hands out). JDK only.
// Run from the project root: java stubs/tools/MakeArt.java <16-character key>
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Builds every image in memory with Java2D and gives each family a colour spaced evenly round the
 * hue wheel by index. It then hands each image to save, which encodes it as JPEG or PNG by file
 * extension and, for the asset-folder files, runs the encoded bytes through the cipher that main
 * sets up first, so save depends on that init. The key's bytes go to SecretKeySpec unchecked, and
 * a missing or wrong-length key throws before any folder is created.
 */
public class MakeArt {
    static final Path RES = Paths.get("src/main/res/drawable-nodpi");
    static final Path STAND = Paths.get("src/main/assets/standImage");
    static Cipher cipher;

    public static void main(String[] args) throws Exception {
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(args[0].getBytes(), "AES"));
        Files.createDirectories(RES);
        Files.createDirectories(STAND);
        for (int i = 1; i <= 40; i++) {
            Color c = hue(i, 40);
            save(RES.resolve("icon_zipper_" + i + ".png"), zipper(c, 48, 80), false);
            save(STAND.resolve("zipper_" + i + ".png"), zipper(c, 90, 150), true);
        }
        for (int i = 1; i <= 25; i++) {
            Color c = hue(i, 25);
            save(RES.resolve("icon_pendant" + i + ".png"), shape(i % 4, c, 64, false), false);
            save(STAND.resolve("pendant" + i + ".png"), shape(i % 4, c, 90, false), true);
        }
        for (int i = 1; i <= 22; i++) {
            Color c = hue(i, 22);
            save(RES.resolve("icon_frame" + i + ".png"), shape(i % 4, c, 64, true), false);
            save(STAND.resolve("frame" + i + ".png"), shape(i % 4, c, 400, true), true);
            save(STAND.resolve("mask" + i + ".png"), shape(i % 4, Color.WHITE, 400, false), true);
        }
        for (int i = 1; i <= 16; i++) {
            BufferedImage bg = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bg.createGraphics();
            g.setColor(hue(i, 16).darker());
            g.fillRect(0, 0, 90, 160);
            g.dispose();
            save(STAND.resolve("bg" + i + ".jpg"), bg, true);
        }
        BufferedImage track = new BufferedImage(40, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = track.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(12, 0, 16, 400);
        g.dispose();
        save(STAND.resolve("mask.png"), track, true);
        save(RES.resolve("ic_small_preview.png"), shape(0, Color.GRAY, 50, false), false);
        String[][] words = {{"start", "Start"}, {"more_apps", "More apps"}, {"hot_apps", "Hot apps"},
                {"share", "Share"}, {"rate_us", "Rate us"}, {"exit", "Exit"}, {"back", "Back"},
                {"pick_photo", "Pick photo"}};
        for (String[] w : words) {
            save(RES.resolve("btn_word_" + w[0] + ".png"), word(w[1]), false);
        }
    }

    static Color hue(int i, int count) {
        return Color.getHSBColor((i - 1) / (float) count, 0.8f, 0.95f);
    }

    static BufferedImage zipper(Color c, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(c);
        g.fill(new RoundRectangle2D.Float(0, 0, w, h, w / 2f, w / 2f));
        g.dispose();
        return img;
    }

    /** kind 0 circle, 1 rounded square, 2 diamond, 3 square; outline draws a ring of it. */
    static BufferedImage shape(int kind, Color c, int size, boolean outline) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float stroke = outline ? size / 12f : 0;
        float o = stroke / 2, s = size - stroke;
        Shape shape;
        if (kind == 0) {
            shape = new Ellipse2D.Float(o, o, s, s);
        } else if (kind == 1) {
            shape = new RoundRectangle2D.Float(o, o, s, s, s / 3, s / 3);
        } else if (kind == 2) {
            Path2D.Float d = new Path2D.Float();
            d.moveTo(size / 2f, o);
            d.lineTo(size - o, size / 2f);
            d.lineTo(size / 2f, size - o);
            d.lineTo(o, size / 2f);
            d.closePath();
            shape = d;
        } else {
            shape = new Rectangle2D.Float(o, o, s, s);
        }
        g.setColor(c);
        if (outline) {
            g.setStroke(new BasicStroke(stroke));
            g.draw(shape);
        } else {
            g.fill(shape);
        }
        g.dispose();
        return img;
    }

    static BufferedImage word(String text) {
        BufferedImage img = new BufferedImage(160, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x37474F));
        g.fill(new RoundRectangle2D.Float(0, 0, 160, 48, 16, 16));
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, (160 - m.stringWidth(text)) / 2, (48 + m.getAscent() - m.getDescent()) / 2);
        g.dispose();
        return img;
    }

    static void save(Path file, BufferedImage img, boolean encrypt) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, file.toString().endsWith(".jpg") ? "jpg" : "png", bytes);
        byte[] data = encrypt ? cipher.doFinal(bytes.toByteArray()) : bytes.toByteArray();
        Files.write(file, data);
    }
}
