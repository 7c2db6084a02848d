package CyraDor;

/**
 * What the engine hands a scalar function along with its arguments; the functions here use
 * nothing of it.
 */
public class EvaluationContext
{
}
