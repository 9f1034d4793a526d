/*
 * Declares an interface with no methods.
 */
package com.lorvonia.walle.musiclib.api;

public interface SourceApi {
}
