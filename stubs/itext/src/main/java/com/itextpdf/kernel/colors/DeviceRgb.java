/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.kernel.colors;

public class DeviceRgb extends Color {
    public DeviceRgb(int red, int green, int blue) {
        super(new java.awt.Color(red, green, blue));
    }
}
