/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

public class Paragraph {
    private final String text;
    private float fontSize = 12;
    private int style = Font.NORMAL;
    private TextAlignment alignment = TextAlignment.LEFT;

    public Paragraph(String text) {
        this.text = text;
    }

    public Paragraph setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Paragraph setBold() {
        this.style = Font.BOLD;
        return this;
    }

    public Paragraph setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public com.lowagie.text.Paragraph toOpenPdf() {
        var paragraph = new com.lowagie.text.Paragraph(text, new Font(Font.HELVETICA, fontSize, style));
        paragraph.setAlignment(switch (alignment) {
            case LEFT -> Element.ALIGN_LEFT;
            case CENTER -> Element.ALIGN_CENTER;
            case RIGHT -> Element.ALIGN_RIGHT;
            case JUSTIFIED -> Element.ALIGN_JUSTIFIED;
        });
        return paragraph;
    }
}
