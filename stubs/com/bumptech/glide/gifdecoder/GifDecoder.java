// Stands in for the app maker's shrunk copy of Glide's GIF decoder (obfuscated member names); the caller hands in a decoder.
package com.bumptech.glide.gifdecoder;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface GifDecoder {
    /** Number of frames. */
    int o0o0o00o00o0();

    /** Goes back to the first frame. */
    void ooo0o0oooo();

    /** Delay of the next frame, in ms. */
    int oooo0o0ooooo();

    /** Moves to the next frame. */
    void o00oo();

    /** Index of the current frame. */
    int o00o0o0();

    /** The GIF data. */
    ByteBuffer ooo00ooooo();

    /** Bytes the decoder uses. */
    int o00o0o0o();

    /** The current frame, drawn. */
    Bitmap getNextFrame();

    void clear();
}
