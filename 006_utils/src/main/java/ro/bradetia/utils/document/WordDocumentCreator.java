/*
 * Builds content in a Word document. createTable appends a table whose first row holds the column
 * titles on a blue fill, then one row per data list, filled by position. insertParagraph appends a
 * paragraph with a single run, using the given alignment and font size.
 */
package ro.bradetia.utils.document;

import java.util.List;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class WordDocumentCreator {

    public static XWPFTable createTable(XWPFDocument document,
                                        List<String> columnTitles,
                                        List<List<String>> rows) {

        // A new table starts with one row of one cell, so the first title goes into cell 0 and the
        // loop adds the rest.
        XWPFTable table = document.createTable();
        table.setWidth(9000);

        String headerFillColor = "3399FF";
        XWPFTableRow headerRow = table.getRow(0);

        XWPFTableCell firstHeaderCell = headerRow.getCell(0);
        firstHeaderCell.setText(columnTitles.get(0));
        firstHeaderCell.setColor(headerFillColor);
        for (int columnIndex = 1; columnIndex < columnTitles.size(); columnIndex++) {
            XWPFTableCell currentHeaderCell = headerRow.addNewTableCell();
            currentHeaderCell.setText(columnTitles.get(columnIndex));
            currentHeaderCell.setColor(headerFillColor);
        }

        for (List<String> rowCells : rows) {
            // Each created row gets as many cells as the header row, e.g. three titles give three
            // cells per row.
            XWPFTableRow currentRow = table.createRow();
            for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
                XWPFTableCell currentCell = currentRow.getCell(cellIndex);
                currentCell.setText(rowCells.get(cellIndex));
            }
        }

        return table;
    }

    public static void insertParagraph(XWPFDocument document, String text, int fontSize, ParagraphAlignment alignment) {
        XWPFParagraph paragraph = document.createParagraph();
        paragraph.setAlignment(alignment);

        // The whole text sits in this one run, so it all shares the given font size.
        XWPFRun paragraphRun = paragraph.createRun();
        paragraphRun.setText(text);
        paragraphRun.setFontSize(fontSize);
    }
}
