package bralatec.cantajuegos.game;

import android.widget.Button;

/**
 * A card turned face up in the pairs game: its button and its cell, x the column and y the row.
 */
public class Card {

    public Button button;
    public int x;
    public int y;

    public Card(Button button, int x, int y) {
        this.button = button;
        this.x = x;
        this.y = y;
    }
}
