package CyraDor;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer whose contents are taken with toByteArray().
 */
public class ByteArrayBuffer extends ByteArrayOutputStream
{
}
