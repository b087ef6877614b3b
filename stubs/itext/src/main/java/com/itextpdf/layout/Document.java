/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;

public class Document {
    private final com.lowagie.text.Document document;

    public Document(PdfDocument pdfDocument) {
        this.document = pdfDocument.getDocument();
    }

    public Document add(Paragraph paragraph) {
        document.add(paragraph.toOpenPdf());
        return this;
    }

    public Document add(Table table) {
        document.add(table.toOpenPdf());
        return this;
    }
}
