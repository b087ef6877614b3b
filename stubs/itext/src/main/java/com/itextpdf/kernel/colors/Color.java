/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.kernel.colors;

public class Color {
    private final java.awt.Color awtColor;

    protected Color(java.awt.Color awtColor) {
        this.awtColor = awtColor;
    }

    public java.awt.Color toAwtColor() {
        return awtColor;
    }
}
