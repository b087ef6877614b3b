/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.layout.property;

public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT,
    JUSTIFIED
}
