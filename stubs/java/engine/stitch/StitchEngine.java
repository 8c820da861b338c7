package engine.stitch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import engine.ocr.OCREngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo stitching engine (the device's image stitching library). It is not a real
 * stitcher: it looks for no overlap between pictures. One instance is one stitch. Each picture put
 * (an encoded image, e.g. PNG or JPEG) is drawn into a width x height cell and the cells are placed
 * side by side, left to right in the order put: n pictures make one image n * width wide and height
 * high, saved as PNG. The text of the stitch is what the OCR stand-in reads in each picture, joined
 * by spaces.
 */
public final class StitchEngine {

    private final List<Bitmap> pictures = new ArrayList<>();

    private final StringBuilder text = new StringBuilder();

    private int width;

    private int height;

    /**
     * Adds a picture (width and height are the size of its cell); returns the text so far.
     */
    public String put(byte[] picture, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null) throw new IllegalArgumentException("not an image");
        pictures.add(bitmap);
        this.width = width;
        this.height = height;
        for (String line : OCREngine.read(picture)) {
            if (text.length() > 0) text.append(' ');
            text.append(line);
        }
        return text();
    }

    public String text() {
        return text.toString();
    }

    /**
     * Draws the pictures into one image and saves it in dir; returns the file's path.
     */
    public String save(String dir) throws IOException {
        Bitmap image = Bitmap.createBitmap(width * pictures.size(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        for (int i = 0; i < pictures.size(); i++) {
            canvas.drawBitmap(pictures.get(i), null, new Rect(i * width, 0, (i + 1) * width, height), null);
        }
        File file = new File(dir, "stitch_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
