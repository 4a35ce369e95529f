/*
 * Declares no members; only the type name exists in this package.
 */
package cip.service;

public final class ServiceConstants {
}
