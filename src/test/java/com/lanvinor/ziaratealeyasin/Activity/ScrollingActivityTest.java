/*
 * Drives ScrollingActivity under Robolectric on a paused main looper, where time moves only
 * through idle(). setUp gives every media player a 3000 ms clip, records each shadow player as it
 * is created, and names a file-descriptor source by its offset so that a clip can be found again.
 * Each test calls open() for a fresh screen before any helper reads the activity. The helpers find
 * the row that shows its card, the clip that plays, drawable resource ids, fonts and the ad calls
 * logged under the tag "Pandora"; the tests then press rows and buttons and check these.
 */
package com.lanvinor.ziaratealeyasin.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.DatabaseManager.DoaSqliteDB;
import com.lanvinor.ziaratealeyasin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest
{
    /**
     * Clip length in milliseconds; the seek bar counts tenths of a second, so its max is 3000 /
     * 100 = 30.
     */
    private static final int DURATION = 3000;
    /**
     * Rows in tbl_ashura; only rows 0 to 4 have clips (line1 to line5), so tapping the last row
     * plays nothing.
     */
    private static final int ROWS = 6;
    /**
     * In creation order, so players.get(0) is the first clip opened in a test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<ScrollingActivity> controller;
    private ScrollingActivity activity;

    @Before
    public void setUp()
    {
        // The host's part for audio: the shadow player learns each clip's duration, and a
        // descriptor's source is named by its offset in the resource package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Each new player's shadow is kept, so a test can check the state of a player that an
        // earlier row used.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void open()
    {
        // Each test is a new process of the app: its database singleton starts anew.
        ReflectionHelpers.setStaticField(DoaSqliteDB.class, "doaSqliteDB", null);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ScrollingActivity.class).setup();
        activity = controller.get();
        // Runs the work that the start posted to the looper.
        idle(0);
    }

    private static void idle(int millis)
    {
        // Moves the looper clock on by millis and runs every message due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Messages waiting on the main looper. */
    private static int queued()
    {
        // Lets a test check that switching rows leaves one seek bar poll queued, not two.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    private View row(int index)
    {
        // A child index, not an adapter position; it matches the row because all six rows are laid
        // out at once.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(index);
    }

    private void tap(int index)
    {
        row(index).findViewById(R.id.layout_text_container).performClick();
        // A tap posts work, so the looper has to run before the test reads the screen.
        idle(0);
    }

    private void press(int id)
    {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private static CharSequence text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText();
    }

    /** The one row that shows its card, or -1. */
    private int card()
    {
        // Stays -1 when no row shows its card; a second visible card fails the test.
        int found = -1;
        for (int i = 0; i < ROWS; i++)
            if (row(i).findViewById(R.id.card_view).getVisibility() == View.VISIBLE) {
                assertEquals("one card at a time", -1, found);
                found = i;
            }
        return found;
    }

    /** The clip that the one playing player reads, or null when none plays. */
    private String playing() throws Exception
    {
        String found = null;
        for (ShadowMediaPlayer player : players)
            if (player.isReallyPlaying()) {
                assertNull("one player at a time", found);
                // Only line1 to line5 are tried, so a player that reads any other source leaves
                // the result null.
                for (int i = 1; i < ROWS; i++) {
                    String name = "raw/line" + i + ".wav";
                    try (AssetFileDescriptor clip = activity.getAssets().openFd(name)) {
                        // With the transform from setUp, both sides become "offset N", so a player
                        // matches the clip that starts at the same offset.
                        if (player.getDataSource().equals(DataSource.toDataSource(null, clip.getStartOffset(), 0)))
                            found = name;
                    }
                }
            }
        return found;
    }

    private void assertPlaying(int row) throws Exception
    {
        assertEquals(row, card());
        // Clip names count from 1, so row 3 plays raw/line4.wav.
        assertEquals("raw/line" + (row + 1) + ".wav", playing());
    }

    private static int resource(Drawable drawable)
    {
        // The resource id the drawable was made from, so tests compare it with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int playImage()
    {
        return resource(((ImageView) activity.findViewById(R.id.play_btn)).getDrawable());
    }

    private static List<String> ads()
    {
        List<String> ads = new ArrayList<>();
        // The ad class logs the name of each display call under this tag, so the list gives the
        // ads in the order they were asked for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pandora"))
            ads.add(item.msg);
        return ads;
    }

    private static String font(View view)
    {
        // The font description names the asset path passed to createFromAsset, which the test
        // compares with "fonts/DejaVuSans.ttf".
        return shadowOf(((TextView) view).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void opensOnEveryRowInIdOrderWithTheLastOneWithoutFarsi()
    {
        open();
        Context context = activity.getApplicationContext();
        // The copy sits at the database path with the file name appended once more.
        String copy = context.getDatabasePath("data_prayers.db").getPath() + "data_prayers.db";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy, null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT ar, fa FROM tbl_ashura ORDER BY id", null);
        assertEquals(ROWS, rows.getCount());
        assertEquals(ROWS, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount());
        for (int i = 0; rows.moveToNext(); i++) {
            assertEquals(rows.getString(0), text(row(i), R.id.arabic_text).toString());
            // The last row is expected to show no Farsi, whatever its column holds.
            String farsi = i == ROWS - 1 ? "" : rows.getString(1);
            assertEquals(farsi, text(row(i), R.id.farsi_text).toString());
        }
        rows.close();
        db.close();
    }

    @Test
    public void opensWithBarSizesMarginStyleAndFont()
    {
        open();
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        View toolbar = activity.findViewById(R.id.toolbar);
        // On an 800 px tall display the toolbar and the list's top margin are 80 px and the header
        // is 200 px.
        int bar = display.heightPixels / 10;
        assertEquals(bar, toolbar.getLayoutParams().height);
        assertEquals(bar, toolbar.getHeight());
        assertEquals(display.heightPixels / 4, activity.findViewById(R.id.collapsed_img).getHeight());
        View list = activity.findViewById(R.id.linear_scrolling_activity);
        assertEquals(bar, ((ViewGroup.MarginLayoutParams) list.getLayoutParams()).topMargin);
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                activity.getWindow().getStatusBarColor());

        String font = "fonts/DejaVuSans.ttf";
        assertEquals(font, font(activity.findViewById(R.id.scroll_title_text)));
        // Row 1 then shows its card text views while row 0 keeps its plain ones, so both kinds can
        // be checked.
        tap(1);
        for (int id : new int[] {R.id.arabic_text, R.id.farsi_text})
            assertEquals(font, font(row(0).findViewById(id)));
        for (int id : new int[] {R.id.arabic_card_text, R.id.farsi_card_text})
            assertEquals(font, font(row(1).findViewById(id)));
    }

    @Test
    public void showsTheBannerOnlyWhenOnline()
    {
        open();
        // The host starts with a connected network, so the first screen shows the banner.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.standardBanner).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The banner is decided when the screen opens, so each change of network needs a new
        // screen.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.standardBanner).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.standardBanner).getVisibility());
    }

    @Test
    public void tappingRowsMovesTheCardPlaysScrollsAndCollapsesTheHeader() throws Exception
    {
        open();
        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        tap(3);
        assertPlaying(3);
        assertEquals(R.drawable.pause_btn, playImage());
        // After 500 ms the app bar has scrolled by its whole range, which means it has fully
        // collapsed.
        idle(500);
        assertEquals(-appBar.getTotalScrollRange(), appBar.getTop());

        NestedScrollView scroll = activity.findViewById(R.id.nestedScrollView);
        tap(1);
        assertPlaying(1);
        // Moving to another row ends the earlier player; each clip gets a player of its own.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        idle(500);
        scroll.computeScroll(); // the frame that the host does not draw ends the smooth scroll
        // The list scrolls until row 1's top reaches the top of the view.
        assertEquals(row(1).getTop(), scroll.getScrollY());

        tap(ROWS - 1);
        assertEquals(ROWS - 1, card());
        // The card still moves to the last row, but it has no clip to play.
        assertNull(playing());
    }

    @Test
    public void playButtonStartsTheFirstRowThenPausesAndResumes() throws Exception
    {
        open();
        // With no row selected, play starts row 0.
        press(R.id.play_btn);
        assertPlaying(0);
        assertEquals(R.drawable.pause_btn, playImage());
        press(R.id.play_btn);
        assertNull(playing());
        assertEquals(R.drawable.play_btn, playImage());
        press(R.id.play_btn);
        assertPlaying(0);
        assertEquals(R.drawable.pause_btn, playImage());
    }

    @Test
    public void nextAndPreviousMoveTheCardWrapAtTheEndAndStopAtTheStart() throws Exception
    {
        open();
        tap(ROWS - 1);
        // From the last row, next wraps to row 0; prev on row 0 stays on row 0.
        press(R.id.next_btn);
        assertPlaying(0);
        press(R.id.prev_btn);
        assertPlaying(0);
        press(R.id.next_btn);
        assertPlaying(1);
        press(R.id.prev_btn);
        assertPlaying(0);
    }

    @Test
    public void seekBarCountsTenthsOfASecondFollowsPlaybackAndSeeksWhenDragged()
    {
        open();
        press(R.id.play_btn);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(DURATION / 100, seekBar.getMax());
        int progress = seekBar.getProgress();
        idle(1000);
        // A second of playback moves the bar by 10 tenths.
        assertEquals(progress + 10, seekBar.getProgress());

        // A tap a third of the way along the bar.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 3f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap a third of the way along.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        idle(0);
        // A third of 3000 ms is 1000 ms, where the player must have seeked.
        assertEquals(DURATION / 3, players.get(0).getCurrentPositionRaw());
    }

    @Test
    public void theNextRowPlaysWhenARecitationEnds() throws Exception
    {
        open();
        tap(0);
        // The 100 ms past the clip's end let completion run and the next row start.
        idle(DURATION + 100);
        assertPlaying(1);
    }

    @Test
    public void leavingPausesThenReleasesAndANewScreenStartsWithNothingSelected() throws Exception
    {
        open();
        tap(2);
        int queued = queued();
        tap(4);
        // Equal counts show that the poll for row 2 was replaced, not joined, by the one for row
        // 4.
        assertEquals("one seek bar poll at a time", queued, queued());
        // Pausing and stopping the screen pauses playback and puts back the play image.
        controller.pause().stop();
        assertNull(playing());
        assertEquals(R.drawable.play_btn, playImage());
        controller.destroy();
        // The second player, opened for row 4, ends only when the screen is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        // A second later no message is left on the looper.
        idle(1000);
        assertEquals("nothing left polling", 0, queued());

        open();
        assertEquals(-1, card());
        assertNull(playing());
    }

    @Test
    public void collapsedShowsTheCompactToolbarAndExpandedTheHeader()
    {
        open();
        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        View toolbar = activity.findViewById(R.id.toolbar);
        View title = activity.findViewById(R.id.scroll_title);
        View header = activity.findViewById(R.id.collapsed_img);
        // Without animation, the layout settles once the looper runs.
        appBar.setExpanded(false, false);
        idle(0);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(R.drawable.actionbar, resource(toolbar.getBackground()));

        appBar.setExpanded(true, false);
        idle(0);
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertEquals(R.drawable.header, resource(header.getBackground()));
        // Expanded, the toolbar is fully transparent over the header.
        assertEquals(0, ((ColorDrawable) toolbar.getBackground()).getAlpha());
    }

    @Test
    public void openingAsksForTheEndSplash()
    {
        open();
        // Opening alone asks for a single end splash.
        assertEquals(List.of("displayEndSplash"), ads());
    }

    @Test
    public void adButtonAsksForAnAdAndTheNextPressRestoresTheRowSelectedThen() throws Exception
    {
        open();
        tap(2);
        press(R.id.scroll_ad);
        assertEquals(List.of("displayEndSplash", "displayAppList"), ads());
        // Row 2 was selected when the ad was asked for; this tap brings back row 2 instead of row
        // 4, so next lands on row 3.
        tap(4);
        press(R.id.next_btn);
        assertPlaying(3);
    }

    @Test
    public void everyFifthPressAsksForAnAdAndThePressAfterRestoresTheSelection() throws Exception
    {
        open();
        // From no selection, four presses reach rows 0, 1, 2 and 3.
        for (int i = 0; i < 4; i++)
            press(R.id.next_btn);
        assertEquals(3, card());
        // The fifth press asks for an ad instead and the card stays on row 3.
        press(R.id.next_btn);
        assertEquals(List.of("displayEndSplash", "displayAppList"), ads());
        assertEquals(3, card());
        // This tap brings back row 3, so prev plays row 2.
        tap(0);
        press(R.id.prev_btn);
        assertPlaying(2);
    }

    @Test
    public void backAsksForAnAdOnlyAfterARecitationPlayed()
    {
        open();
        tap(1);
        press(R.id.scroll_back);
        assertEquals(List.of("displayEndSplash", "displayAppList"), ads());
        assertTrue(activity.isFinishing());

        // Clearing the log makes the second screen's ad calls count alone.
        ShadowLog.clear();
        open();
        // With nothing played, going back asks for no app list.
        activity.onBackPressed();
        assertEquals(List.of("displayEndSplash"), ads());
        assertTrue(activity.isFinishing());
    }
}
