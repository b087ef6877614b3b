/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.kernel.pdf;

import java.io.Closeable;

import com.lowagie.text.Document;

/**
 * An open OpenPDF document on an A4 page; closing it finishes the PDF.
 */
public class PdfDocument implements Closeable {
    private final Document document = new Document();

    public PdfDocument(PdfWriter writer) {
        com.lowagie.text.pdf.PdfWriter.getInstance(document, writer.getOutputStream());
        document.open();
    }

    public Document getDocument() {
        return document;
    }

    @Override
    public void close() {
        document.close();
    }
}
