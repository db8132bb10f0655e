// Part of the stand-in device: stands in for Fresco's native memory (libimagepipeline, built for
// Android only, so the JVM under Robolectric cannot load it and fetched images never reach a view).
// init() sets Fresco up again with the same pipeline but its byte buffers on the Java heap; the
// tests that look at images call it, and the start may too.
package device;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HeapFresco {

    private HeapFresco() {
    }

    public static void init(Context context) {
        PoolFactory pools = new PoolFactory(PoolConfig.newBuilder().build()) {
            @Override
            public PooledByteBufferFactory getPooledByteBufferFactory() {
                return new HeapFactory();
            }
        };
        Fresco.shutDown();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setPoolFactory(pools).build());
    }

    private static final class HeapFactory implements PooledByteBufferFactory {
        @Override
        public PooledByteBuffer newByteBuffer(int size) {
            // Each buffer is a fresh array of exactly this size, whereas Fresco's own factories
            // reuse memory from their pools.
            return new HeapBuffer(new byte[size], size);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
            return newByteBuffer(in, 16 * 1024);
        }

        @Override
        public PooledByteBuffer newByteBuffer(byte[] bytes) {
            return new HeapBuffer(bytes.clone(), bytes.length);
        }

        @Override
        public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
            HeapStream out = new HeapStream(initialCapacity);
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteBuffer();
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream() {
            return new HeapStream(16 * 1024);
        }

        @Override
        public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
            return new HeapStream(initialCapacity);
        }
    }

    private static final class HeapStream extends PooledByteBufferOutputStream {
        private final ByteArrayOutputStream mOut;

        HeapStream(int capacity) {
            mOut = new ByteArrayOutputStream(Math.max(capacity, 1));
        }

        @Override
        public void write(int b) {
            mOut.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            mOut.write(b, off, len);
        }

        @Override
        public PooledByteBuffer toByteBuffer() {
            return new HeapBuffer(mOut.toByteArray(), mOut.size());
        }

        @Override
        public int size() {
            return mOut.size();
        }
    }

    private static final class HeapBuffer implements PooledByteBuffer {
        private final byte[] mBytes;
        private final int mSize;
        private boolean mClosed;

        HeapBuffer(byte[] bytes, int size) {
            mBytes = bytes;
            mSize = size;
        }

        @Override
        public int size() {
            return mSize;
        }

        @Override
        public byte read(int offset) {
            return mBytes[offset];
        }

        @Override
        public void read(int offset, byte[] buffer, int bufferOffset, int length) {
            System.arraycopy(mBytes, offset, buffer, bufferOffset, length);
        }

        @Override
        public long getNativePtr() {
            // Fresco's native buffers answer with the address of their memory; a heap array has
            // none, so this always throws.
            throw new UnsupportedOperationException("heap buffer");
        }

        @Override
        public void close() {
            // This only sets a flag: nothing goes back to a pool, and read() still answers after
            // close, whereas Fresco's own pooled buffers throw once closed.
            mClosed = true;
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }
    }
}
