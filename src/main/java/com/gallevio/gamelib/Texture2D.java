package com.gallevio.gamelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a Bitmap through OpenGL ES 1.x. The texture is created on first draw, not at construction,
 * so constructors need no GL context. Every draw goes through the shared buffers mVertices and
 * mCoordinates, so one instance must not be drawn from two threads at once.
 */
public class Texture2D {

    /**
     * Upper bound for either side of the backing Bitmap after the first constructor has halved the
     * size.
     */
    public static final int kMaxTextureSize = 1024;

    private Bitmap mBitmap;

    /*
     * Texture's width in pixels, i.e. the width of the backing Bitmap - we use
     * this value for computing texture coordinates in bitblt/stretchBlt
     */
    private int mWidth;

    /*
     * Texture's height in pixels, i.e. the height of the backing Bitmap - we use
     * this value for computing texture coordinates in bitblt/stretchBlt
     */
    private int mHeight;

    /*
     * Actual image size as NvSize
     */
    private NvSize mSize;
    /**
     * 0 means no GL texture has been generated yet. loadTexture tests this, and glGenTextures
     * never hands out 0.
     */
    private int _name = 0;

    /*
     * Texture's max width which is right most width
     */
    private float _maxS;

    /*
     * Texture's max height which is last most height
     */
    private float _maxT;

    /*
     * Texture parameters for this texture.
     */
    private NvTexParams _texParams;

    /*
     * Default texture parameters given to newly created textures.
     */
    private static NvTexParams _gTexParams = new NvTexParams(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);

    /*
     * Saved texture parameters
     */
    private static NvTexParams _texParamsCopy;

    /*
     * Array buffer for vertices
     */
    private FloatBuffer mVertices;

    /*
     * Array buffer for tex coordinates
     */
    private FloatBuffer mCoordinates;

    public static enum TextAlignment {
        LEFT, CENTER, RIGHT
    };

    /*
     * Getter for mWidth
     */
    public int pixelsWide() {
        return mWidth;
    }

    /*
     * Getter for mHeight
     */
    public int pixelsHigh() {
        return mHeight;
    }

    /*
     * Getter for mSize.width - this is different from mWidth, please see
     * corresponding description above
     */
    public float getWidth() {
        return mSize.width;
    }

    /*
     * Getter for mSize.height - this is different from mHeight, please see
     * corresponding description above
     */
    public float getHeight() {
        return mSize.height;
    }

    public int name() {
        return _name;
    }

    public float maxS() {
        return _maxS;
    }

    public float maxT() {
        return _maxT;
    }

    /*
     * Textures never use premultiplied alpha.
     */
    public boolean hasPremultipliedAlpha() {
        return false;
    }

    /**
     * Takes ownership of image. If it has to be re-created, image is recycled here, so the caller
     * must not use it afterwards. The backing Bitmap gets power-of-two sides, while imageSize
     * keeps the visible size.
     */
    public Texture2D(Bitmap image) {
        boolean resizeTo2Exp = false;
        NvSize imageSize = NvSize.make(image.getWidth(), image.getHeight());
        NvAffineTransform webTexTrans = NvAffineTransform.identity();
        int width = (int) imageSize.width;
        int height = (int) imageSize.height;

        /*
         * Resize image if either width and/or height are not power of 2
         */
        if (!(width == 1) && ((width - 1) & width) != 0) {
            // Reached only when width is neither 1 nor a power of two. A width of 0 also passes
            // the bit test unchanged.
            int i;
            // resizeTo2Exp is false, so the loop stops at the first power of two not below width.
            // For example, 300 becomes 512.
            for (i = 1; resizeTo2Exp ? i * 2 < width : i < width; i *= 2) ;
            width = i;
        }
        if (!(height == 1) && ((height - 1) & height) != 0) {
            // Same rounding as for width. For example, 100 becomes 128.
            int i;
            for (i = 1; resizeTo2Exp ? i * 2 < height : i < height; i *= 2) ;
            height = i;
        }

        // Both sides are halved together until neither exceeds kMaxTextureSize, and imageSize is
        // halved with them. For example, 1500x600 rounds to 2048x1024, becomes 1024x512, and
        // imageSize becomes 750x300.
        while (width > kMaxTextureSize || height > kMaxTextureSize) {
            width /= 2;
            height /= 2;
            webTexTrans.scale(0.5, 0.5);
            imageSize.width *= 0.5f;
            imageSize.height *= 0.5f;
        }

        // A new Bitmap is made only if rounding or halving changed the size. Otherwise the
        // caller's Bitmap is kept as it is.
        if (imageSize.width != width
                || imageSize.height != height) {
            // ARGB_8888 is used when the source has alpha and RGB_565 otherwise. The source is
            // drawn unscaled at the top-left corner, so the image occupies the region given by
            // imageSize.
            Bitmap resizedImage = Bitmap.createBitmap(width, height, image.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(resizedImage);
            cv.drawBitmap(image, 0, 0, null);

            /*
             * Recycle src bitmap
             */
            image.recycle();
            image = resizedImage;
        }

        /* Initialize */
        init(image, imageSize);
    }

    /**
     * Takes ownership of image as the first constructor does. imageSize is used both as the Bitmap
     * size and as the visible size, so _maxS and _maxT come out as 1 here. No power-of-two
     * rounding or size limit is applied.
     */
    public Texture2D(Bitmap image, NvSize imageSize) {
        if (image.getWidth() != imageSize.width
                || image.getHeight() != imageSize.height
                || !image.hasAlpha()) {
            // The copy is always ARGB_8888. A source without alpha is re-created even when its
            // size already matches.
            Bitmap.Config newConfig = Bitmap.Config.ARGB_8888;
            Bitmap resizedImage = Bitmap.createBitmap((int) imageSize.width, (int) imageSize.height, newConfig);
            Canvas canvas = new Canvas(resizedImage);
            canvas.drawBitmap(image, 0, 0, new Paint());

            /* Recycle src bitmap */
            image.recycle();
            image = resizedImage;
        }

        /* Initialize */
        init(image, imageSize);
    }


    /**
     * Must run on the GL thread with the context that owns _name. After this the instance holds no
     * Bitmap, buffers or parameters, so any later draw call fails.
     */
    public void release(GL10 gl) {
        /* Delete texture by its OpenGL name */
        int text[];
        {
            text = new int[1];
            text[0] = _name;
        }
        // Runs even if loadTexture was never called. In that case _name is 0, and deleting texture
        // 0 is ignored by OpenGL.
        gl.glDeleteTextures(1, text, 0);

        /* Delete vertices and texture coordinate */
        mVertices = null;
        mCoordinates = null;

        /* Delete bitmap */
        mBitmap.recycle();
        mBitmap = null;

        _texParams = null;
    }

    /**
     * Shared by both constructors. _texParams refers to the same object as _gTexParams rather than
     * a copy. Later setAliasTexParameters or setAntiAliasTexParameters calls therefore reach this
     * texture too, until it is loaded.
     */
    private void init(Bitmap image, NvSize imageSize) {
        mBitmap = image;

        /* Get width and height */
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();

        /* Get size */
        mSize = imageSize;

        /* Get max S and max T */
        _maxS = mSize.width / mWidth;
        // _maxS and _maxT give the fraction of the texture the image covers. For example, a
        // 300-pixel-wide image in a 512-wide Bitmap gives 300 / 512 ≈ 0.586.
        _maxT = mSize.height / mHeight;

        /* Set texture parameters */
        _texParams = _gTexParams;

        /* Allocate for vertices buffer */
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4 * 3);
        // Holds 4 vertices × 3 floats × 4 bytes = 48 bytes. A direct buffer in native byte order
        // is needed because GL reads it as native floats. The coordinate buffer below holds 4 × 2
        // floats = 32 bytes.
        byteBuffer.order(ByteOrder.nativeOrder());
        mVertices = byteBuffer.asFloatBuffer();

        /* Allocate for texture coordinates buffer */
        byteBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        mCoordinates = byteBuffer.asFloatBuffer();
    }

    /**
     * Creates and uploads the GL texture once. After that, the call is a no-op while _name is
     * non-zero.
     */
    public void loadTexture(GL10 gl) {
        if (_name == 0) {
            int[] textures = new int[1];
            gl.glGenTextures(1, textures, 0);
            // The texture must be bound before applyTexParameters and texImage2D, because both act
            // on the currently bound texture.
            _name = textures[0];

            /* Bind to texture name (OpenGL ID) that has been created before */
            gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

            /* Apply texture parameters to current bounding texture */
            applyTexParameters(gl);

            /* Create openGL texture from bitmap */
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);

            /* Bitmap can be recycled now because we already have texture from it */
            mBitmap.recycle();
        }
    }

    /**
     * Darkens a screen-sized quad, with its lower-left corner placed at pt, by alpha. With a black
     * source and ONE / ONE_MINUS_SRC_ALPHA, the result is dst × (1 − alpha). For example, an alpha
     * of 0.25 keeps 75% of what is underneath.
     */
    public static void drawBlackQuadWithAlpha(GL10 gl, NvPoint pt, float alpha) {
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        // The blend function is left set to this after the call returns.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(0, 0, 0, alpha);

        float vix = NvUtils.m_backingWidth;
        float viy = NvUtils.m_backingHeight;
        // Converts pt.y from a top-left origin to GL's bottom-left origin and writes the result
        // back into the caller's point.
        pt.y = NvUtils.m_backingHeight - (pt.y + viy);

        float vertices[] =
            {
                pt.x, pt.y, 0.0f,
                pt.x + vix, pt.y, 0.0f,
                pt.x, pt.y + viy, 0.0f,
                pt.x + vix, pt.y + viy, 0.0f
            };

        // A new direct buffer is allocated on every call, because this method is static and has no
        // instance buffers.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4 * 3);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer mVertices = byteBuffer.asFloatBuffer();
        mVertices.put(vertices);
        mVertices.position(0);

        /* Enable Vertex Handle */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* Load Vertex Buffer */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /* Draw Square */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        // Color is reset to opaque white and the env mode to REPLACE whatever they were before, so
        // later textured draws are not tinted.
        gl.glColor4f(1, 1, 1, 1);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

        /* Disable the vertices buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Draws the whole image at its visible size, with pt as the top-left corner in screen pixels.
     * pt.y is overwritten with the flipped GL value.
     */
    public void drawAtPoint(GL10 gl, NvPoint pt) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);

        /* Load texture name (by OpenGL ID) */
        loadTexture(gl);

        /* Set texture coordinates */
        float coordinates[] =
            {
                0.0f, _maxT,
                _maxS, _maxT,
                0.0f, 0,
                _maxS, 0
            };

        /* Setup vertices */
        float vix = 0.0f + mWidth * _maxS;
        // mWidth × _maxS equals the visible width. For example, 512 × (300 / 512) = 300 pixels, so
        // the padding beyond the image is not drawn.
        float viy = 0.0f + mHeight * _maxT;
        // For example, with a backing height of 480, pt.y of 10 and viy of 64, pt.y becomes 480 −
        // 74 = 406, the bottom edge in GL coordinates.
        pt.y = NvUtils.m_backingHeight - (pt.y + viy);

        float vertices[] =
            {
                pt.x, pt.y, 0.0f,
                pt.x + vix, pt.y, 0.0f,
                pt.x, pt.y + viy, 0.0f,
                pt.x + vix, pt.y + viy, 0.0f
            };

        // put fills all 12 floats from position 0. Rewinding afterwards keeps the buffer filled
        // from index 0 on the next call.
        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Enable Vertex Handle */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* Enable Texture Coordinate Handle */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bind texture by OpenGL ID name */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        // Wrap is forced to REPEAT on every draw. This replaces the wrap modes that
        // applyTexParameters set from _texParams.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        /* Disable the vertices and texture buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable texture mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * srcRect is given in pixels of the backing Bitmap, whose size is mWidth × mHeight and
     * includes padding, and it is scaled to fit dstRect. dstRect.origin.y is overwritten with the
     * flipped GL value. For example, with a srcRect x of 32, width 32 and mWidth 128, s runs from
     * 0.25 to 0.5.
     */
    public void stretchBlt(GL10 gl, NvRect dstRect, NvRect srcRect) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);

        /* Load texture name (by OpenGL ID) */
        loadTexture(gl);

        /* Set texture coordinates */
        float coordinates[] =
            {
                srcRect.origin.x / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                srcRect.origin.x / mWidth, srcRect.origin.y / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, srcRect.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = dstRect.size.width;
        float viy = dstRect.size.height;
        // The flip uses the destination height, so dstRect.origin becomes the bottom-left corner
        // in GL space.
        dstRect.origin.y = NvUtils.m_backingHeight - (dstRect.origin.y + viy);

        float vertices[] =
            {
                dstRect.origin.x, dstRect.origin.y, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y, 0.0f,
                dstRect.origin.x, dstRect.origin.y + viy, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Enable Vertex Handle */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* Enable Texture Coordinate Handle */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bind texture by OpenGL ID name */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        /* Disable the vertices and texture buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable texture mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Rotates about the centre of dstRect after the y flip. Because the GL y axis points up,
     * positive angles turn counterclockwise on screen. The matrix mode is left at PROJECTION, not
     * at whatever mode was set before.
     */
    public void stretchBltWithRotation(GL10 gl, NvRect dstRect, NvRect srcRect, float angleDegree) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);

        /* Load texture name (by OpenGL ID) */
        loadTexture(gl);

        /* Set texture coordinates */
        float coordinates[] =
            {
                srcRect.origin.x / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                srcRect.origin.x / mWidth, srcRect.origin.y / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, srcRect.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = dstRect.size.width;
        float viy = dstRect.size.height;
        dstRect.origin.y = NvUtils.m_backingHeight - (dstRect.origin.y + viy);

        float vertices[] =
            {
                dstRect.origin.x, dstRect.origin.y, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y, 0.0f,
                dstRect.origin.x, dstRect.origin.y + viy, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup Texture Coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Enable Client States Handles */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bind Texture */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        /* Transform Matrix Push */
        {
            /* Matrix Mode to Model View */
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            /* Push Current Matrix to the Stack */
            gl.glPushMatrix();

            /* Calculate rotation center */
            float x = dstRect.origin.x + dstRect.size.width / 2.0f;
            float y = dstRect.origin.y + dstRect.size.height / 2.0f;

            // Translating to the centre, rotating and translating back makes the quad pivot on its
            // centre instead of the origin. Reversing the order would swing it around (0, 0).
            gl.glTranslatef(x, y, 0);
            gl.glRotatef(angleDegree, 0.0f, 0.0f, 1.0f);
            gl.glTranslatef(-x, -y, 0);

            /* Set Vertex */
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

            /* Set Texture Coordinates */
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

            /* Draw Arrays */
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            /* Transform Matrix Pop */
            gl.glPopMatrix();

            /* Matrix Mode to Projection */
            gl.glMatrixMode(GL10.GL_PROJECTION);
        }

        /* Disable Client States */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable Texture Mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Copies source at its own size with no scaling, placing its top-left corner at dest. dest.y
     * is overwritten with the flipped GL value.
     */
    public void bitblt(GL10 gl, NvPoint dest, NvRect source) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);

        /* Load texture name (by OpenGL ID) */
        loadTexture(gl);

        /* Set texture coordinates */
        float coordinates[] =
            {
                source.origin.x / mWidth, (source.origin.y + source.size.height) / mHeight,
                (source.origin.x + source.size.width) / mWidth, (source.origin.y + source.size.height) / mHeight,
                source.origin.x / mWidth, source.origin.y / mHeight,
                (source.origin.x + source.size.width) / mWidth, source.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = source.size.width;
        float viy = source.size.height;
        dest.y = NvUtils.m_backingHeight - (dest.y + viy);

        float vertices[] =
            {
                dest.x, dest.y, 0.0f,
                dest.x + vix, dest.y, 0.0f,
                dest.x, dest.y + viy, 0.0f,
                dest.x + vix, dest.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Enable Vertex Handle */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* Enable Texture Coordinate Handle */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bind texture by OpenGL ID name */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        /* Disable the vertices and texture buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable texture mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * The vertices use −rect.origin.y rather than flipping against the backing height, so rect is
     * read in a different convention from the other draw methods. rect itself is not modified.
     */
    public void drawInRect(GL10 gl, NvRect rect) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);

        /* Load texture name (by OpenGL ID) */
        loadTexture(gl);

        /* Set texture coordinates */
        float coordinates[] =
            {
                0.0f, _maxT,
                _maxS, _maxT,
                0.0f, 0,
                _maxS, 0
            };

        /* Setup vertices */
        float vertices[] =
            {
                rect.origin.x, -rect.origin.y, 0.0f,
                rect.origin.x + rect.size.width, -rect.origin.y, 0.0f,
                rect.origin.x, -rect.origin.y + rect.size.height, 0.0f,
                rect.origin.x + rect.size.width, -rect.origin.y + rect.size.height, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Enable Vertex Handle */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        /* Enable Texture Coordinate Handle */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bind texture by OpenGL ID name */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);


        /* Disable the vertices and texture buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable texture mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Prepares the GL state that the NoBind methods expect: texturing enabled, texture loaded and
     * bound, and both client arrays on. It must be paired with endBindTextureToName.
     */
    public void beginBindTextureToName(GL10 gl) {
        /* Enable texture mapping */
        gl.glEnable(GL10.GL_TEXTURE_2D);
        loadTexture(gl);

        /* Enable Client Vertices array & Texture Coordinates array */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Bound with texture OpenGL ES name */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);

        /* Set texture wrap parameters */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
    }

    /**
     * Undoes the client-array and texturing state set by beginBindTextureToName.
     */
    public void endBindTextureToName(GL10 gl) {
        /* Disable the vertices and texture buffer drawing facility */
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Disable texture mapping */
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }


    /**
     * Same geometry as drawAtPoint. It relies on beginBindTextureToName having bound this texture
     * and enabled the arrays, and does neither itself.
     */
    public void drawAtPointNoBind(GL10 gl, NvPoint pt) {
        /* Set texture coordinates */
        float coordinates[] =
            {
                0.0f, _maxT,
                _maxS, _maxT,
                0.0f, 0,
                _maxS, 0
            };

        /* Setup vertices */
        float vix = 0.0f + mWidth * _maxS;
        float viy = 0.0f + mHeight * _maxT;
        pt.y = NvUtils.m_backingHeight - (pt.y + viy);

        float vertices[] =
            {
                pt.x, pt.y, 0.0f,
                pt.x + vix, pt.y, 0.0f,
                pt.x, pt.y + viy, 0.0f,
                pt.x + vix, pt.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Same geometry as stretchBlt. It requires beginBindTextureToName to have run for this
     * texture.
     */
    public void stretchBltNoBind(GL10 gl, NvRect dstRect, NvRect srcRect) {
        /* Set texture coordinates */
        float coordinates[] =
            {
                srcRect.origin.x / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                srcRect.origin.x / mWidth, srcRect.origin.y / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, srcRect.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = dstRect.size.width;
        float viy = dstRect.size.height;
        dstRect.origin.y = NvUtils.m_backingHeight - (dstRect.origin.y + viy);

        float vertices[] =
            {
                dstRect.origin.x, dstRect.origin.y, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y, 0.0f,
                dstRect.origin.x, dstRect.origin.y + viy, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Same as stretchBltWithRotation without the state setup. It also leaves the matrix mode at
     * PROJECTION.
     */
    public void stretchBltWithRotationNoBind(GL10 gl, NvRect dstRect, NvRect srcRect, float angleDegree) {
        /* Set texture coordinates */
        float coordinates[] =
            {
                srcRect.origin.x / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, (srcRect.origin.y + srcRect.size.height) / mHeight,
                srcRect.origin.x / mWidth, srcRect.origin.y / mHeight,
                (srcRect.origin.x + srcRect.size.width) / mWidth, srcRect.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = dstRect.size.width;
        float viy = dstRect.size.height;
        dstRect.origin.y = NvUtils.m_backingHeight - (dstRect.origin.y + viy);

        float vertices[] =
            {
                dstRect.origin.x, dstRect.origin.y, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y, 0.0f,
                dstRect.origin.x, dstRect.origin.y + viy, 0.0f,
                dstRect.origin.x + vix, dstRect.origin.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup Texture Coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /* Transform Matrix Push */
        {
            /* Matrix Mode to Model View */
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            /* Push Current Matrix to the Stack */
            gl.glPushMatrix();

            /* Calculate rotation center */
            float x = dstRect.origin.x + dstRect.size.width / 2.0f;
            float y = dstRect.origin.y + dstRect.size.height / 2.0f;

            gl.glTranslatef(x, y, 0);
            gl.glRotatef(angleDegree, 0.0f, 0.0f, 1.0f);
            gl.glTranslatef(-x, -y, 0);

            /* Set Vertex */
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

            /* Set Texture Coordinates */
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

            /* Draw Arrays */
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            /* Transform Matrix Pop */
            gl.glPopMatrix();

            /* Matrix Mode to Projection */
            gl.glMatrixMode(GL10.GL_PROJECTION);
        }
    }

    /**
     * Same geometry as bitblt. It requires beginBindTextureToName to have run for this texture.
     */
    public void bitbltNoBind(GL10 gl, NvPoint dest, NvRect source) {
        /* Set texture coordinates */
        float coordinates[] =
            {
                source.origin.x / mWidth, (source.origin.y + source.size.height) / mHeight,
                (source.origin.x + source.size.width) / mWidth, (source.origin.y + source.size.height) / mHeight,
                source.origin.x / mWidth, source.origin.y / mHeight,
                (source.origin.x + source.size.width) / mWidth, source.origin.y / mHeight
            };

        /* Setup vertices */
        float vix = source.size.width;
        float viy = source.size.height;
        dest.y = NvUtils.m_backingHeight - (dest.y + viy);

        float vertices[] =
            {
                dest.x, dest.y, 0.0f,
                dest.x + vix, dest.y, 0.0f,
                dest.x, dest.y + viy, 0.0f,
                dest.x + vix, dest.y + viy, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Same geometry as drawInRect. It requires beginBindTextureToName to have run for this
     * texture.
     */
    public void drawInRectNoBind(GL10 gl, NvRect rect) {
        /* Set texture coordinates */
        float coordinates[] =
            {
                0.0f, _maxT,
                _maxS, _maxT,
                0.0f, 0,
                _maxS, 0
            };

        /* Setup vertices */
        float vertices[] =
            {
                rect.origin.x, -rect.origin.y, 0.0f,
                rect.origin.x + rect.size.width, -rect.origin.y, 0.0f,
                rect.origin.x, -rect.origin.y + rect.size.height, 0.0f,
                rect.origin.x + rect.size.width, -rect.origin.y + rect.size.height, 0.0f
            };

        mVertices.put(vertices);
        mVertices.position(0);

        /* Setup texture coordinates */
        mCoordinates.put(coordinates);
        mCoordinates.position(0);

        /*
         * Load Vertex Buffer: void glVertexPointer (GLint size, GLenum type,
         * GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);

        /*
         * Load Texture Coordinates Buffer: void glTexCoordPointer (GLint size,
         * GLenum type, GLsizei stride, java.nio.Buffer pointer)
         */
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

        /*
         * Draw Quad: void glDrawArrays (int mode, int first, int count)
         */
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    /*
     * Setter for texture parameters. 
     */
    public static void setTexParameters(NvTexParams texParams) {
        // Only textures constructed after this call take up texParams. Existing ones keep the
        // object they were given.
        _gTexParams = texParams;
    }

    /*
     * Getter for texture parameters.
     */
    public static NvTexParams texParameters() {
        return _gTexParams;
    }

    /*
     * Apply texture parameters for this texture.
     */
    public void applyTexParameters(GL10 gl) {
        /*
         * Apply texture filters.
         */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, _texParams.minFilter);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, _texParams.magFilter);

        /*
         * Apply wrap modes in S and T.
         */
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, _texParams.wrapS);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, _texParams.wrapT);
    }

    /*
     * Restore the saved texture parameters back into current texture parameters.
     */
    public static void restoreTexParameters() {
        // saveTexParameters must have run first. Otherwise _gTexParams becomes null, and the next
        // texture built and loaded fails in applyTexParameters.
        _gTexParams = _texParamsCopy;
    }

    /*
     * Save the current texture parameters for later restored.
     */

    public static void saveTexParameters() {
        // A copy is stored, so later in-place changes to _gTexParams do not alter the saved
        // values.
        _texParamsCopy = _gTexParams.copy();
    }

    /*
     * Set alias texture parameters.
     */
    public static void setAliasTexParameters() {
        // This changes the shared default object in place. It therefore also affects textures
        // already built with it that have not been loaded yet, because their filters are applied
        // only in loadTexture.
        _gTexParams.minFilter = _gTexParams.magFilter = GL10.GL_NEAREST;
    }

    /* 
     * Set anti alias texture parameters.
     */
    public static void setAntiAliasTexParameters() {
        _gTexParams.minFilter = _gTexParams.magFilter = GL10.GL_LINEAR;
    }
}
