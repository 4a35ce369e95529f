/*
 * Unchecked exception with no added state, so throwing it needs no throws clause.
 */
package cip.pool;

public class CancelException extends RuntimeException 
{
}
