package bralatec.cantajuegos.game;

/**
 * A board cell of the puzzle: row and column.
 */
public class Pair<T> {

    private final T row;
    private final T column;

    public Pair(T row, T column) {
        this.row = row;
        this.column = column;
    }

    public T getRow() {
        return row;
    }

    public T getColumn() {
        return column;
    }
}
