/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.layout.element;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.layout.property.UnitValue;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * A table of relative column widths, filled cell by cell; a background colour applies to the
 * cells added after it is set.
 */
public class Table {
    private final PdfPTable table;
    private Color backgroundColor;

    public Table(float[] columnWidths) {
        this.table = new PdfPTable(columnWidths);
    }

    public Table setWidth(UnitValue width) {
        table.setWidthPercentage(width.getValue());
        return this;
    }

    public Table setBackgroundColor(Color color) {
        this.backgroundColor = color;
        return this;
    }

    public Table addCell(String content) {
        var cell = new PdfPCell(new Phrase(content));
        if (backgroundColor != null) {
            cell.setBackgroundColor(backgroundColor.toAwtColor());
        }
        table.addCell(cell);
        return this;
    }

    public PdfPTable toOpenPdf() {
        return table;
    }
}
