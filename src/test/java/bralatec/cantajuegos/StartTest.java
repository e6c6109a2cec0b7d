/*
 * One test enters the app and checks the state the other tests build on: the post-splash view
 * shown, the songs in served order and three game rows.
 */
package bralatec.cantajuegos;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import bralatec.cantajuegos.list.ListActivity;
import bralatec.cantajuegos.model.Video;

import org.junit.Test;

/** The app started as Android starts it, through the cookies notice and enter, to the song list. */
public class StartTest extends AppTest {

    @Test
    public void startsThroughTheSplashToTheSongList() throws Exception {
        ListActivity activity = enter();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_splash_view).getVisibility());
        ListView songs = activity.findViewById(R.id.video_list);
        // Five rows include the one at position 0, which other tests tap to open a link rather
        // than a video.
        assertEquals(5, songs.getAdapter().getCount());
        assertEquals("Más canciones infantiles", ((Video) songs.getAdapter().getItem(0)).getTitle());
        assertEquals("Cumpleaños feliz", ((Video) songs.getAdapter().getItem(1)).getTitle());
        assertEquals(3, ((ListView) activity.findViewById(R.id.game_list)).getAdapter().getCount());
    }
}
