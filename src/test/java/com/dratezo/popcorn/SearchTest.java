/*
 * Exercises the search tab of the home screen reached through the base class's home(): the movie
 * and cinema pickers, the day spinner, the Search button's routing and the promotion skin. pick
 * opens a picker dialog, reads every row's label, then taps a row or the back control and checks
 * that the dialog closed, so one call both reads a picker and sets its choice. The routing tests
 * read the started intents' extras for ids and day. The skin tests change Picasso's shared
 * instance, SearchFragment's statics and the served data through reflection or editData, and the
 * tests themselves put back the statics they change.
 */
package com.dratezo.popcorn;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dratezo.popcorn.fragments.SearchFragment;
import com.dratezo.popcorn.models.Cinema;
import com.dratezo.popcorn.models.Movie;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The search tab's pickers, day spinner, routes and promotion skin. */
public class SearchTest extends PopcornTestCase {

    /** Opens a picker and returns its rows' labels, after tapping the row named (null: back). */
    static List<String> pick(MainActivity home, int field, String row) {
        // Tapping the field opens its picker; the newest dialog that Robolectric tracked is taken
        // to be that picker.
        home.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.lvSelection);
        List<String> labels = new ArrayList<>();
        // Labels come from each item's toString, in list order, and are read before the tap so the
        // caller gets the full list as it was shown.
        for (int i = 0; i < rows.getCount(); i++) {
            labels.add(rows.getItemAtPosition(i).toString());
        }
        if (row == null) {
            dialog.findViewById(R.id.llBack).performClick();
        } else {
            // indexOf gives -1 for a label that is not in the list, so the row name must match
            // exactly.
            shadowOf(rows).performItemClick(labels.indexOf(row));
        }
        // Either way out must close the dialog.
        assertFalse(dialog.isShowing());
        return labels;
    }

    @Test
    public void aMovieAtACinemaOpensTheMovieFilteredToThatCinema() throws Exception {
        MainActivity home = home();
        // Once this movie is chosen, the cinema picker offers "Any cinema" and exactly these two
        // cinemas, in this order.
        pick(home, R.id.tvMovie, "Noodle Street");
        assertEquals(Arrays.asList("Any cinema", "Northpoint Screens", "Garden City Picturehouse"),
                pick(home, R.id.tvCinema, "Northpoint Screens"));
        ((Spinner) home.findViewById(R.id.spDay)).setSelection(1);
        // With both a movie and a cinema chosen, the search opens the movie detail rather than a
        // cinema page.
        home.findViewById(R.id.btnSearch).performClick();
        Intent intent = started();
        // 103 and 3 are the ids that the served data gives the chosen movie and cinema.
        assertEquals(103, ((Movie) intent.getSerializableExtra("extra_movie")).getMovieID());
        assertEquals(3, intent.getIntExtra("extra_cinema_id_filter", -1));
        // Spinner position 1 arrives as extra_day 2; with the spinner left at position 0 the next
        // test gets 1, so the extra is the position plus one.
        assertEquals(2, intent.getIntExtra("extra_day", -1));
        // Fails unless the started screen is MovieDetailActivity, and builds it from the app's own
        // intent so that its start-up runs.
        follow(MovieDetailActivity.class);
    }

    @Test
    public void theSearchButtonRoutesByWhatIsChosen() throws Exception {
        MainActivity home = home();
        View search = home.findViewById(R.id.btnSearch);
        search.performClick();
        // With nothing chosen, the tap shows the error toast and starts nothing.
        assertEquals(home.getString(R.string.search_click_error), ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // A cinema alone opens its showtimes, and limits the movie picker to what it shows.
        pick(home, R.id.tvCinema, "Harbourfront Cineplex");
        // null taps back, so the movie picker's rows are read without changing the movie choice.
        assertEquals(Arrays.asList("Any movie", "The Lantern Keepers", "Quiet Orbit", "Midnight Ledger"),
                pick(home, R.id.tvMovie, null));
        search.performClick();
        // next takes the intent off the queue, so it is not confused with the screen started
        // below.
        Intent intent = next();
        assertEquals(CinemaResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((Cinema) intent.getSerializableExtra("extra_cinema")).getCinemaID());
        // The spinner left at its first position gives day 1.
        assertEquals(1, intent.getIntExtra("extra_day", -1));

        // "Any cinema" drops the cinema: a movie alone opens its detail for every cinema.
        pick(home, R.id.tvCinema, "Any cinema");
        // With no cinema chosen, the movie picker has six rows, against four under Harbourfront.
        assertEquals(6, pick(home, R.id.tvMovie, "Midnight Ledger").size());
        search.performClick();
        intent = next();
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(104, ((Movie) intent.getSerializableExtra("extra_movie")).getMovieID());
        // The filter extra is left out entirely, not set to a sentinel value.
        assertFalse(intent.hasExtra("extra_cinema_id_filter"));
    }

    @Test
    public void theImageSkinReplacesTheLogo() throws Exception {
        // Picasso serves the skin's host from here, as the machine has no network.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // singleton is private static; replacing it means that Picasso's shared instance is this
        // one while the test runs.
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication())
                .addRequestHandler(new RequestHandler() {
                    public boolean canHandleRequest(Request data) {
                        // Only this host is served here; other URLs go to Picasso's other
                        // handlers.
                        return "promo.cinema.example".equals(data.uri.getHost());
                    }

                    public Result load(Request request, int policy) {
                        // A 4 by 4 bitmap is enough for the skin to count as loaded; NETWORK marks
                        // it as fetched rather than taken from a cache.
                        return new Result(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                                Picasso.LoadedFrom.NETWORK);
                    }
                }).build());
        MainActivity home = home();
        View logo = home.findViewById(R.id.ivDefaultLogo);
        // Picasso hands its answers over in batches, on a delay of the looper clock.
        waitFor(() -> {
            // idleFor moves the looper clock on by 100 ms each round, past Picasso's batch delay,
            // which a plain idle would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return logo.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivSkin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvVideoSkin).getVisibility());
        // Cleared so that later tests do not get this instance with its handler.
        singleton.set(null, null);
    }

    @Test
    public void theVideoSkinPlaysAndLetsItsPlayersGo() throws Exception {
        String video = "https://promo.cinema.example/skins/search.mp4";
        // Swaps the skin's type and URL in the served data; the text must match the file exactly,
        // newline and four spaces included, or editData's check fails.
        editData("\"Type\": \"image\",\n    \"URL\": \"https://promo.cinema.example/skins/search.jpg\"",
                "\"Type\": \"video\",\n    \"URL\": \"" + video + "\"");
        // Registers the video with a duration of 1000 ms and no preparation delay, so the shadow
        // player accepts this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity home = home();
        // The video type shows the TextureView skin.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvVideoSkin).getVisibility());
        // Once the surface arrives, the tab's player is in the started state.
        MediaPlayer first = surfaceShown(home);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // The surface comes again: a new player, and the first one is let go.
        surfaceShown(home);
        // END is the state after release, so the first player was released when the second one was
        // made.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Played once a process: the next test's search tab sets the skin up again.
        Field played = SearchFragment.class.getDeclaredField("VIDEO_PLAYED");
        played.setAccessible(true);
        // Set by reflection because the field is private.
        played.set(null, false);
    }

    /** Plays Android giving the video skin its surface; the player that the search tab made. */
    static MediaPlayer surfaceShown(MainActivity home) throws Exception {
        TextureView skin = home.findViewById(R.id.tvVideoSkin);
        // Calls the listener that the tab installed, as Android would once the texture is ready,
        // with a 100 by 100 size.
        skin.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // Runs what the tab posted to the main looper before its player is read.
        shadowOf(Looper.getMainLooper()).idle();
        // mMediaPlayer is private, so it is read from each fragment by reflection.
        Field player = SearchFragment.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        // Returns the player of the first SearchFragment in the manager, whatever its value is.
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                return (MediaPlayer) player.get(f);
            }
        }
        throw new AssertionError("no search tab");
    }
}
