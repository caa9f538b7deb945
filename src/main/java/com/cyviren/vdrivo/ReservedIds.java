/*
 * Declares a final class with no fields or methods.
 */
package com.cyviren.vdrivo;

public final class ReservedIds {
}
