/*
 * Stand-in for the part of iText 7 that the PDF exporters call (iText itself is not used here,
 * for its licence). The real PDF work is handed on to OpenPDF.
 */
package com.itextpdf.kernel.pdf;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The output stream that a PdfDocument writes to.
 */
public class PdfWriter implements Closeable {
    private final OutputStream outputStream;

    public PdfWriter(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }
}
