/*
 * Fills an XSSF sheet from a template. extendTableRows opens a gap inside a table and clones the
 * row above into it, and setCellsForRow writes string values into a row as formulas, numbers or
 * text.
 */
package ro.bradetia.utils.document;

import java.util.Iterator;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellCopyPolicy;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ExcelDocument {

    public static void extendTableRows(XSSFSheet workSheet, int tableStartRowIndex, int rowsToExtend) {
        // The row above the start is not shifted, so it stays the template; e.g. start 5, extend 3
        // copies row 4 into rows 5, 6 and 7.
        XSSFRow templateRow = workSheet.getRow(tableStartRowIndex - 1); // get format from superior row

        workSheet.shiftRows(tableStartRowIndex, workSheet.getLastRowNum(), rowsToExtend, true, true);

        CellCopyPolicy cellCopyPolicy = new CellCopyPolicy.Builder().cellStyle(true).rowHeight(true).mergedRegions(true).build();
        for (int rowIndex = tableStartRowIndex; rowIndex < tableStartRowIndex + rowsToExtend; rowIndex++) {
            workSheet.createRow(rowIndex);
            XSSFRow currentRow = workSheet.getRow(rowIndex);
            currentRow.copyRowFrom(templateRow, cellCopyPolicy);
        }
    }

    public static void setCellsForRow(XSSFRow row, Map<Integer, String> cellValuesMappedToCellIndex) {
        Iterator<Cell> cellIterator = row.cellIterator();

        // This counts cells as the iterator returns them, so map keys match columns only while no
        // earlier cell is undefined.
        int currentCellIndex = 0;
        while(cellIterator.hasNext()) {
            Cell currentCell = cellIterator.next();
            String currentCellValue = cellValuesMappedToCellIndex.get(currentCellIndex);
            if(currentCellValue != null) {
                // A value with a parenthesis, e.g. SUM(A1:A3), becomes a formula; 12.5 becomes a
                // number; other text stays text.
                if(currentCellValue.contains("(")) {
                    currentCell.setCellFormula(currentCellValue);
                } else {
                    try {
                        double numericCellValue = Double.parseDouble(currentCellValue);
                        currentCell.setCellValue(numericCellValue);
                    } catch(NumberFormatException e) {
                        currentCell.setCellValue(currentCellValue);
                    }
                }
            }
            currentCellIndex++;
        }
    }
}
