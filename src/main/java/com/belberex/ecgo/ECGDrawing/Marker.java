/*
 * Declares an interface with no methods; implementing it adds nothing to call.
 */
package com.belberex.ecgo.ECGDrawing;

public interface Marker {
}
