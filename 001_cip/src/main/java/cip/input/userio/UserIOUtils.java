/*
 * Package-private class that declares no fields, constructors or methods at all.
 */
package cip.input.userio;

class UserIOUtils
{
}
