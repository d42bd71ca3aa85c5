package app.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the curl view: a textured rectangle in GL page space. While it is curled, the part
 * past the fold line is folded back over the page (mirrored across the fold), so the flat part
 * and the flap are drawn as two polygons cut from the same rectangle.
 */
public class CurlPage {
    /** Vertices a polygon cut from the rectangle can have (4 corners plus 2 cuts). */
    private static final int MAX_VERTICES = 6;

    private final int cacheSize;
    private final Bitmap.Config config;
    private final int[] textureIds = new int[1];
    private final RectF rect = new RectF();
    private final Rect margin = new Rect();
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    private Bitmap bitmap;
    private boolean textureDirty = true;
    private int backgroundColor = Color.WHITE;

    private boolean curled;
    private final PointF foldPos = new PointF();
    private final PointF foldDir = new PointF();
    private double radius;

    public CurlPage(int cacheSize, Bitmap.Config config) {
        this.cacheSize = cacheSize;
        this.config = config;
        vertices = ByteBuffer.allocateDirect(MAX_VERTICES * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(MAX_VERTICES * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** The GL texture name, for deleting it with the surface. */
    public int[] textureIds() {
        return textureIds;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A copy in the page's config, at most cacheSize on its long side, so a recycled source
        // bitmap can't break the texture upload.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, cacheSize / (float) Math.max(1, Math.max(w, h)));
        Bitmap copy = scale < 1f
                ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true)
                : bitmap.copy(config, false);
        this.bitmap = copy;
        textureDirty = true;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setRect(RectF r) {
        rect.set(r);
    }

    public void setMargin(Rect m) {
        if (m == null) {
            margin.setEmpty();
        } else {
            margin.set(m);
        }
    }

    /** The texture is uploaded again on the next frame (the GL context may be new). */
    public synchronized void invalidate() {
        textureIds[0] = 0;
        textureDirty = true;
    }

    public void rebuild() {
        textureDirty = textureDirty || bitmap != null;
    }

    public void resetCurl() {
        curled = false;
    }

    /**
     * Folds the page along the line through pos with direction dir (normalised, pointing into
     * the part that is folded over). corner is where the drag started.
     */
    public void setCurl(PointF corner, PointF pos, PointF dir, double radius) {
        foldPos.set(pos);
        foldDir.set(dir);
        this.radius = radius;
        curled = true;
    }

    public synchronized void draw(GL10 gl) {
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        uploadTexture(gl);

        List<float[]> quad = new ArrayList<>();
        quad.add(new float[]{rect.left, rect.top});
        quad.add(new float[]{rect.left, rect.bottom});
        quad.add(new float[]{rect.right, rect.bottom});
        quad.add(new float[]{rect.right, rect.top});

        if (!curled) {
            drawPolygon(gl, quad, false);
            return;
        }
        // The flat part lies before the fold line, the flap past it; the flap is mirrored back.
        drawPolygon(gl, clip(quad, false), false);
        drawPolygon(gl, clip(quad, true), true);
    }

    private void uploadTexture(GL10 gl) {
        if (textureIds[0] == 0) {
            gl.glGenTextures(1, textureIds, 0);
            textureDirty = true;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        if (textureDirty) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            Bitmap source = bitmap;
            if (source == null) {
                source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                source.eraseColor(backgroundColor);
            }
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, source, 0);
            textureDirty = false;
        }
    }

    /** Side of the fold line: negative before it, positive past it. */
    private float side(float x, float y) {
        return (x - foldPos.x) * foldDir.x + (y - foldPos.y) * foldDir.y;
    }

    /** The part of the polygon before (flap false) or past (flap true) the fold line. */
    private List<float[]> clip(List<float[]> poly, boolean flap) {
        List<float[]> out = new ArrayList<>();
        for (int i = 0; i < poly.size(); i++) {
            float[] a = poly.get(i);
            float[] b = poly.get((i + 1) % poly.size());
            float sa = flap ? -side(a[0], a[1]) : side(a[0], a[1]);
            float sb = flap ? -side(b[0], b[1]) : side(b[0], b[1]);
            if (sa <= 0) {
                out.add(a);
            }
            if ((sa < 0 && sb > 0) || (sa > 0 && sb < 0)) {
                float t = sa / (sa - sb);
                out.add(new float[]{a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])});
            }
        }
        return out;
    }

    private void drawPolygon(GL10 gl, List<float[]> poly, boolean mirrored) {
        if (poly.size() < 3) {
            return;
        }
        vertices.clear();
        texCoords.clear();
        for (float[] p : poly) {
            float x = p[0];
            float y = p[1];
            // Texture space: u from left to right, v from top (0) to bottom (1).
            texCoords.put((x - rect.left) / rect.width());
            texCoords.put((y - rect.top) / rect.height());
            if (mirrored) {
                float d = side(x, y);
                // Folded over, lifted by the curl's radius so the flap sits on the page.
                float lift = (float) Math.min(radius, Math.abs(d)) * 0.1f;
                x -= 2 * d * foldDir.x + lift * foldDir.x;
                y -= 2 * d * foldDir.y + lift * foldDir.y;
            }
            vertices.put(x);
            vertices.put(y);
        }
        vertices.position(0);
        texCoords.position(0);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // The back of a folded page is dimmed.
        float shade = mirrored ? 0.85f : 1f;
        gl.glColor4f(shade, shade, shade, 1f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, poly.size());
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
