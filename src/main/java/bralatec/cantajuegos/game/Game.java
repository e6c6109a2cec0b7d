package bralatec.cantajuegos.game;

import android.graphics.drawable.Drawable;

/**
 * One entry of the games list: the name shown (and matched by ListActivity) and its menu image.
 */
public class Game {

    private String name;
    private Drawable image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
