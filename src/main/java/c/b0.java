package c;

import java.io.Closeable;

public abstract class b0 implements Closeable {
    public abstract long a();

    public abstract d.e_2 m();

    /**
     * contentType is not kept, and a null source fails at once.
     */
    public static b0 a(u contentType, long contentLength, d.e_2 content) {
        if (content == null) {
            throw new NullPointerException("source == null");
        }
        return new b0() {
            @Override
            public long a() {
                return contentLength;
            }

            @Override
            public d.e_2 m() {
                return content;
            }
        };
    }

    public static b0 a(u contentType, byte[] content) {
        d.c_2 buffer = new d.c_2();
        buffer.write_2(content);
        // The length comes from the array, so it matches the buffered bytes.
        return a(contentType, content.length, buffer);
    }

    @Override
    public void close() {
        c.f0.c_2.a(m());
    }
}
