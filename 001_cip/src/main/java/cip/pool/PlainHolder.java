package cip.pool;

/**
 * Simply stores an object.
 * 
 */
public final class PlainHolder extends ValueHolder {

}
