package ro.bradetia.utils.document;

/**
 * A cell of a sheet: a zero-based row and column index. A position that marks a column to total
 * holds the letter of that column as its column, for example 'I'. Its total is written in the same
 * column.
 */
public class CellPosition {
    private final int row;
    private final int column;

    private CellPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static CellPosition of(int row, int column) {
        return new CellPosition(row, column);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The column read as a character, such as 'I'.
     */
    public char getColumnAsChar() {
        return (char) column;
    }
}
