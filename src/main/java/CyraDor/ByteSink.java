package CyraDor;

import java.io.IOException;

/**
 * Sink for byte output; only the writing methods declare IOException.
 */
interface ByteSink
{
    void writeBoolean(final boolean p0);
    
    void writeBytes(final byte[] p0, final int p1, final int p2) throws IOException;
    
    void writeByte(final int p0) throws IOException;
    
    void flush() throws IOException;
    
    void close() throws IOException;
}
