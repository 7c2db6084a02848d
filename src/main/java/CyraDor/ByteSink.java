/*
 * Declares the write, flush and close operations of a byte output target; only writeBoolean is
 * declared without IOException.
 */
package CyraDor;

import java.io.IOException;

interface ByteSink
{
    void writeBoolean(final boolean value);
    
    void writeBytes(final byte[] buffer, final int offset, final int length) throws IOException;
    
    void writeByte(final int value) throws IOException;
    
    void flush() throws IOException;
    
    void close() throws IOException;
}
