package bralatec.cantajuegos.game;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A piece of the puzzle: its image, the cell it stands in (x row, y column) and the cell it belongs
 * to. The context is not used, so the null one that Puzzle.moveBlank passes is fine.
 */
public class PuzzlePiece {

    private final Drawable image;
    private int x;
    private int y;
    private final int finalX;
    private final int finalY;
    private boolean hueco;

    public PuzzlePiece(Context context, Drawable image, int x, int y, int finalX, int finalY) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.finalX = finalX;
        this.finalY = finalY;
    }

    public Drawable getImage() {
        return image;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFinalX() {
        return finalX;
    }

    public int getFinalY() {
        return finalY;
    }

    public boolean isHueco() {
        return hueco;
    }

    public void setHueco(boolean hueco) {
        this.hueco = hueco;
    }

    public boolean correctPlace() {
        return x == finalX && y == finalY;
    }
}
