package CyraDor;

/**
 * Common base of the block ciphers. It declares nothing: BlockTeaCipher works through static methods.
 */
public abstract class BlockCipherBase
{
}
