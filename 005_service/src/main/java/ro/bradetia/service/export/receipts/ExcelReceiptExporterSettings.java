/*
 * Holds the layout of each receipt template: the 1-based row where the product table starts, the
 * columns to total, and the zero-based cells for header and footer fields. The constructor fills
 * all of them for SIMPLE or COMPLEX. ExcelReceiptExporter reads them through the getters and
 * shifts the footer rows by the product count.
 */
package ro.bradetia.service.export.receipts;

import java.util.List;

import ro.bradetia.domain.enums.ReceiptModel;
import ro.bradetia.utils.document.CellPosition;

class ExcelReceiptExporterSettings {
    private int firstRowTable;
    private List<CellPosition> totalSumPositions;
    private CellPosition observationsPosition;
    private CellPosition managerPosition;
    private CellPosition committeePosition;
    private CellPosition nirPosition;
    private CellPosition datePosition;
    private CellPosition declarationPosition;
    private CellPosition businessPosition;
    private CellPosition managementPosition;

    public ExcelReceiptExporterSettings(ReceiptModel model) {
        // With no default branch, any other model leaves firstRowTable at 0 and every position
        // null.
        switch (model) {
            case SIMPLE -> setForSimpleModel();
            case COMPLEX -> setForComplexModel();
        }
    }

    private void setForSimpleModel() {
        // This row is 1-based, matching the rows in the SUM formulas, and the exporter subtracts
        // one for getRow.
        firstRowTable = 14;
        // Each position marks a column to total, by its letter from getColumnAsChar; the exporter
        // writes the SUM of that column in the same column of the total row.
        totalSumPositions = List.of(
                CellPosition.of(8, 'I'),
                CellPosition.of(9, 'J')
        );

        // Rows and columns are zero-based as the exporter uses them, so nirPosition (3, 8) is the
        // sheet's row 4, column I. The observations, manager and committee rows hold for one
        // product and move down one row for each extra product.
        observationsPosition = CellPosition.of(16, 2);
        managerPosition = CellPosition.of(21, 6);
        committeePosition = CellPosition.of(21, 1);
        nirPosition = CellPosition.of(3, 8);
        datePosition = CellPosition.of(4, 8);
        declarationPosition = CellPosition.of(6, 1);
        businessPosition = CellPosition.of(3, 2);
        managementPosition = CellPosition.of(4, 2);
    }

    private void setForComplexModel() {
        firstRowTable = 14;
        // COMPLEX totals six columns: I, J, M, O, Q and R.
        totalSumPositions = List.of(
                CellPosition.of(6, 'I'),
                CellPosition.of(9, 'J'),
                CellPosition.of(10, 'M'),
                CellPosition.of(13, 'O'),
                CellPosition.of(15, 'Q'),
                CellPosition.of(17, 'R')
        );
        observationsPosition = CellPosition.of(16, 2);
        managerPosition = CellPosition.of(21, 11);
        committeePosition = CellPosition.of(21, 1);
        // The header fields sit one row lower here than in the simple template.
        nirPosition = CellPosition.of(4, 8);
        datePosition = CellPosition.of(5, 8);
        declarationPosition = CellPosition.of(7, 1);
        businessPosition = CellPosition.of(4, 2);
        managementPosition = CellPosition.of(5, 2);
    }

    public int getFirstRowTable() {
        return firstRowTable;
    }

    public List<CellPosition> getTotalSumPositions() {
        return totalSumPositions;
    }

    public CellPosition getObservationsPosition() {
        return observationsPosition;
    }

    public CellPosition getManagerPosition() {
        return managerPosition;
    }

    public CellPosition getCommitteePosition() {
        return committeePosition;
    }

    public CellPosition getNirPosition() {
        return nirPosition;
    }

    public CellPosition getDatePosition() {
        return datePosition;
    }

    public CellPosition getDeclarationPosition() {
        return declarationPosition;
    }

    public CellPosition getBusinessPosition() {
        return businessPosition;
    }

    public CellPosition getManagementPosition() {
        return managementPosition;
    }
}
