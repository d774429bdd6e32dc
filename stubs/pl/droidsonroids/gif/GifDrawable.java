// Stand-in for android-gif-drawable's GifDrawable (the real one needs native code): shows the GIF's first frame and reports the animation's real length from its frame delays.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private final int duration;
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res, id));
    }

    private GifDrawable(Resources res, byte[] gif) throws IOException {
        super(res, firstFrame(gif));
        duration = totalDelay(gif);
    }

    /** Length of one run of the animation in milliseconds (the sum of its frame delays). */
    public int getDuration() {
        return duration;
    }

    /** Sets how many times the animation runs; 0 means forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private static byte[] read(Resources res, int id) throws IOException {
        InputStream in;
        try {
            in = res.openRawResource(id);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap firstFrame(byte[] gif) throws IOException {
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') throw new IOException("not a GIF");
        Bitmap bitmap = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        if (bitmap == null) {
            int width = (gif[6] & 0xff) | (gif[7] & 0xff) << 8, height = (gif[8] & 0xff) | (gif[9] & 0xff) << 8;
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    // Walks the GIF blocks and adds up the delays of the graphic control extensions (in 1/100 s).
    private static int totalDelay(byte[] g) throws IOException {
        try {
            int p = 13, total = 0;
            if ((g[10] & 0x80) != 0) p += 3 << ((g[10] & 7) + 1);
            while (p < g.length) {
                int block = g[p++] & 0xff;
                if (block == 0x3B) break;
                if (block == 0x21) {
                    int label = g[p++] & 0xff;
                    if (label == 0xF9 && (g[p] & 0xff) >= 4) total += ((g[p + 2] & 0xff) | (g[p + 3] & 0xff) << 8) * 10;
                } else if (block == 0x2C) {
                    int flags = g[p + 8] & 0xff;
                    p += 9;
                    if ((flags & 0x80) != 0) p += 3 << ((flags & 7) + 1);
                    p++;
                } else {
                    throw new IOException("bad GIF block " + block);
                }
                for (int size; (size = g[p++] & 0xff) != 0; ) p += size;
            }
            return total;
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("truncated GIF", e);
        }
    }
}
