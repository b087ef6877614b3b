/*
 * Fills the first sheet of an Excel receipt template with a product table, a SUM total for each
 * configured column, and header and footer values. It then returns the workbook as bytes named
 * products plus the Excel extension. ExcelReceiptExporterSettings, chosen by the model, supplies
 * the first table row and every cell position, and ExcelReceiptExporterBuilder supplies the
 * template stream and the data. computeContent writes the product rows first, then the totals
 * under them, then the other fields, whose footer positions move down by the number of added rows.
 */
package ro.bradetia.service.export.receipts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jetbrains.annotations.NotNull;

import ro.bradetia.domain.enums.FileFormat;
import ro.bradetia.domain.enums.ReceiptModel;
import ro.bradetia.domain.model.MediaFileObj;
import ro.bradetia.domain.model.ReceiptProduct;
import ro.bradetia.domain.model.table.ReceiptTemplate;
import ro.bradetia.utils.document.ExcelDocument;

public class ExcelReceiptExporter implements ReceiptExporter {
    private static final FileFormat fileFormat = FileFormat.EXCEL;
    private final ExcelReceiptExporterSettings settings;
    private final ReceiptModel model;
    /**
     * This exporter owns the stream: computeContent reads and closes it, so one exporter produces
     * its workbook once.
     */
    private final InputStream modelInputStream;
    private final List<ReceiptProduct> products;
    private final String providerName;
    private final ReceiptTemplate receiptTemplate;
    private final Long nir;
    private final String observations;
    private final LocalDateTime date;

    public ExcelReceiptExporter(ReceiptModel model,
                                InputStream modelInputStream,
                                List<ReceiptProduct> products,
                                String providerName,
                                ReceiptTemplate receiptTemplate,
                                Long nir,
                                String observations,
                                LocalDateTime date) {
        this.model = model;
        this.modelInputStream = modelInputStream;
        this.products = products;
        this.providerName = providerName;
        this.receiptTemplate = receiptTemplate;
        this.nir = nir;
        this.observations = observations;
        this.date = date;
        this.settings = new ExcelReceiptExporterSettings(model);
    }

    @Override
    public MediaFileObj computeContent() {
        var outputStream = new ByteArrayOutputStream();

        // Only the first sheet of the template is filled. The template stream is closed here, also
        // on a failure, because the builder opened it.
        try (modelInputStream; var wb = new XSSFWorkbook(modelInputStream)) {
            final var sheet = wb.getSheetAt(0);

            final int startingRow = settings.getFirstRowTable();
            int productsNumber = products.size();
            // Passes one less than the product count, so 3 products give 2. The loop below needs
            // rows at indices startingRow - 1 through startingRow + productsNumber - 2 to exist,
            // since getRow returns null for a missing row.
            ExcelDocument.extendTableRows(sheet, startingRow, productsNumber - 1);

            // nrCrt is both the number written in column 0 and one more than the product's list
            // index.
            int nrCrt = 1;
            // startingRow is 1-based and getRow is zero-based, so the loop starts one lower. With
            // firstRowTable 14 and 3 products it writes indices 13, 14 and 15, which are the
            // sheet's rows 14 to 16.
            for (int rowNum = startingRow - 1; rowNum < startingRow + productsNumber - 1; rowNum++) {
                var row = sheet.getRow(rowNum);

                final var product = products.get(nrCrt - 1);
                var map = computeRowsValues(nrCrt, product);

                nrCrt++;

                ExcelDocument.setCellsForRow(row, map);
            }

            setTotalFormulas(sheet);
            writeOthersInformation(sheet);

            wb.write(outputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return new MediaFileObj(
                outputStream.toByteArray(),
                fileFormat.mediaType(),
                "products." + fileFormat.extension()
        );
    }

    /**
     * Keys are column numbers for ExcelDocument.setCellsForRow. Column 0 holds the running number,
     * and the product's values fill the other columns.
     */
    private Map<Integer, String> computeRowsValues(int nrCrt, ReceiptProduct product) {
        Map<Integer, String> map = new HashMap<>();
        insertProductPerRow(map, product);
        map.put(0, String.valueOf(nrCrt));
        return map;
    }

    protected void setTotalFormulas(XSSFSheet sheet) {
        int productsNumber = products.size();
        int startingRow = settings.getFirstRowTable();
        // Formula rows are 1-based. With firstRowTable 14 and 3 products, startingRow = 14 and
        // lastRow = 16, summing rows 14 to 16 of each total column.
        final int lastRow = startingRow + productsNumber - 1;

        final var totalSum = settings.getTotalSumPositions();
        for (final var cellPosition : totalSum) {
            String formula = "SUM(" + cellPosition.getColumnAsChar() + startingRow + ":" + cellPosition.getColumnAsChar() + lastRow
                    + ")";

            // The total row is the zero-based row right after the last product. In the example
            // above that is index 16, the sheet's row 17. The total sits under the summed column.
            var totalCell = sheet.getRow(startingRow - 1 + productsNumber).getCell(cellPosition.getColumnAsChar() - 'A');
            // Any formula the template has in that cell is cleared before the new SUM is set.
            totalCell.removeFormula();
            totalCell.setCellFormula(formula);
        }
    }

    /**
     * SIMPLE fills columns 1 and 4 to 10, and COMPLEX also fills 11 to 17. Columns 2 and 3 are
     * never written, so the template's content there stays.
     */
    protected void insertProductPerRow(
            Map<Integer, String> map,
            ReceiptProduct product
    ) {
        map.put(1, product.getField1());
        map.put(4, product.getField2());
        map.put(5, String.valueOf(product.getField3()));
        map.put(6, String.valueOf(product.getField4()));
        map.put(7, String.valueOf(product.getField5()));
        map.put(8, String.valueOf(product.getField6()));
        map.put(9, String.valueOf(product.getField7()));
        map.put(10, String.valueOf(product.getField8()));

        if (this.model == ReceiptModel.COMPLEX) {
            map.put(11, String.valueOf(product.getField9()));
            map.put(12, String.valueOf(product.getField10()));
            map.put(13, String.valueOf(product.getField11()));
            map.put(14, String.valueOf(product.getField12()));
            map.put(15, String.valueOf(product.getField13()));
            map.put(16, String.valueOf(product.getField14()));
            map.put(17, String.valueOf(product.getField15()));
        }
    }

    /**
     * Header fields go to fixed positions. The committee, manager and observations sit below the
     * table, so their rows shift by productsNum - 1, the number of rows added to the table; with
     * SIMPLE and 3 products, the committee names go to row index 23 instead of 21. This needs a
     * non-null receiptTemplate and date, which build() does not check, while nir is checked there.
     */
    private void writeOthersInformation(XSSFSheet sheet) {
        final var date = formatDate(this.date);

        final var productsNum = products.size();
        sheet.getRow(settings.getBusinessPosition().getRow()).getCell(settings.getBusinessPosition().getColumn())
                .setCellValue(receiptTemplate.getBusinessName());

        sheet.getRow(settings.getNirPosition().getRow()).getCell(settings.getNirPosition().getColumn())
                .setCellValue(nir.longValue());

        sheet.getRow(settings.getManagementPosition().getRow()).getCell(settings.getManagementPosition().getColumn())
                .setCellValue(receiptTemplate.getManagementName());

        sheet.getRow(settings.getDatePosition().getRow()).getCell(settings.getDatePosition().getColumn())
                .setCellValue(date);

        final var note = "Subsemnatii, membrii ai comisiei de receptie, am receptionat valorile materiale furnizate de: .."
                + providerName +
                "..,"
                + " delegat: .........., auto nr.: ........."
                + ", pe baza documentelor insotitoare: ..............., constatand:";

        sheet.getRow(settings.getDeclarationPosition().getRow()).getCell(settings.getDeclarationPosition().getColumn())
                .setCellValue(note);

        sheet.getRow(settings.getCommitteePosition().getRow() + productsNum - 1).getCell(settings.getCommitteePosition().getColumn())
                .setCellValue(receiptTemplate.getReceiptCommitteeNames());

        sheet.getRow(settings.getManagerPosition().getRow() + productsNum - 1).getCell(settings.getManagerPosition().getColumn())
                .setCellValue(receiptTemplate.getManagerName());

        sheet.getRow(settings.getObservationsPosition().getRow() + productsNum - 1).getCell(settings.getObservationsPosition().getColumn())
                .setCellValue(observations);
    }

    /**
     * Pads day and month to two digits but not the year, so day 5 and month 3 give 05-03- followed
     * by the year.
     */
    @NotNull
    private static String formatDate(LocalDateTime date) {
        final var day = date.getDayOfMonth() < 10 ? "0" + date.getDayOfMonth() : date.getDayOfMonth();
        final var month = date.getMonthValue() < 10 ? "0" + date.getMonthValue() : date.getMonthValue();
        return day + "-" + month + "-" + date.getYear();
    }
}
