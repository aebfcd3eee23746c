/*
 * Shows rows read from DoaSqliteDB in a RecyclerView under a collapsing app bar, and plays each
 * row's audio asset from the "raw/" assets folder with a single MediaPlayer. Playback is driven by
 * the play, previous and next buttons, by adapter callbacks and by track completion. The current
 * row lives in RecyclerViewAdapter's static selection, which the buttons, the adapter, the ad
 * button and onResume all read and write. pandoraCounter alternates between two Pandora displays.
 * adCounter turns every fifth previous or next press into a Pandora display, saving the selection
 * and restoring it on the following press.
 */
package com.lanvinor.ziaratealeyasin.Activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.Adapter.RecyclerViewAdapter;
import com.lanvinor.ziaratealeyasin.DatabaseManager.DoaSqliteDB;
import com.lanvinor.ziaratealeyasin.Entity.Aye;
import com.lanvinor.ziaratealeyasin.R;
import com.lanvinor.ziaratealeyasin.Util.Utils;
import com.pandora.Pandora;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrollingActivity extends BaseActivity {

    static final String TAG = "ScrollingActivity";
    /**
     * A 180000 ms track gives a seek bar maximum of 1800 steps.
     */
    static final int SeekBarPartition = 100; // milliseconds per seek bar step

    /**
     * Null until the first successful play; play releases any old player before creating a new
     * one, so at most one is held.
     */
    private MediaPlayer audio = null;
    /**
     * Bound to the looper of the thread that constructs the activity, which runs the seek bar
     * polling runnable.
     */
    private final Handler mHandler = new Handler();

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;
    private ImageView collapsingImg;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private AppBarLayout appBarLayout;
    private LinearLayout linearLayout;
    private ImageView playbtn;
    private ImageView prevbtn;
    private ImageView nextbtn;
    private SeekBar seekBar;


    /**
     * Static, so it outlives the instance; setBackBtn sets it on every onCreate, so each
     * instance's first onResume clears the adapter selection.
     */
    private static boolean clearSelectionOnResume = false;

    private List<Aye> list = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    private Context context;

    /**
     * Row index reported by the adapter through getPos and used by goToPosition; -1 means none
     * yet.
     */
    private int pos = -1;
    private boolean expanded = true;

    private LinearLayout adBtn;
    private LinearLayout backBtn;
    private RelativeLayout toolbarTitle;
    /**
     * Counts previous and next presses together and is never reset; it only drives the
     * every-fifth-press rule.
     */
    private int adCounter = 0;

    /**
     * Set by start and cleared by onResume and onBackPressed, so back triggers a Pandora display
     * only after playback began since the last resume.
     */
    private boolean showBackad = false;

    private RelativeLayout bannerContainer, advertiseLayout;

    /**
     * Lets the play button start playback from the next row only once while no player exists.
     */
    private boolean enteredAct = false;


    /**
     * Selection saved when a fifth press shows Pandora; restored on the press after it.
     */
    private int selectionBeforeAd = -1;
    /**
     * Selection saved when the ad button is pressed; -1 means nothing to restore.
     */
    private int selectionBeforeAdButton = -1;

    /**
     * Starts at 0 per instance, so the call in onCreate makes it 1 and shows the end splash.
     */
    private  int pandoraCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        showPandoraAd();
        context = getApplicationContext();
        // Must come before initView, which sizes the toolbar and header image from the stored
        // device height.
        Utils.setDeviceHeight(this);
        // Every later setup step uses views found here, so this must run first.
        initView();
        setCollapsingView();
        setRecyclerAdapter();
        setAudioPlayer();
        setBackBtn ();
        setAdvertise();
    }

    private void showPandoraAd(){
        pandoraCounter++;
        // Even counts show the app list, odd counts the end splash: count 1 gives the splash,
        // count 2 the list.
        if(pandoraCounter % 2 == 0)
            Pandora.get().displayAppList();
        else
            Pandora.get().displayEndSplash();
    }

    private void setRecyclerAdapter() {

        DoaSqliteDB dataBase = DoaSqliteDB.getInstance(context);
        // The same list is handed to the adapter, so play's indexes match the adapter's row
        // positions.
        list = dataBase.getDoaData();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        adapter = new RecyclerViewAdapter(context, list, new RecyclerViewAdapter.onItemSelected() {
            @Override
            public void goToPosition() {
                // Collapses the app bar first, then scrolls to the top of the reported row if a
                // child view exists at that index.
                checkAppbarExpanding();
                if (recyclerView.getChildAt(pos) != null && pos != -1) {
                    nestedScrollView.smoothScrollTo(0, recyclerView.getChildAt(pos).getTop());
                    Log.i(TAG, "1smooth scroll to " + recyclerView.getChildAt(pos).getTop());
                }
            }

            @Override
            public void playAudio(int selectedItem) {
                play(selectedItem);
            }

            @Override
            public void pauseAudio() {
                if (audio != null)
                    pause();
            }

            @Override
            public void getPos(int position) {
                pos = position;
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    private void initView() {

        collapsingToolbarLayout = findViewById(R.id
                .collapsed_layout);
        collapsingToolbarLayout.setContentScrimColor(Color.TRANSPARENT);

        toolbar = findViewById(R.id.toolbar);
        // One tenth of the device height, for example 1920 px gives a 192 px toolbar.
        toolbar.getLayoutParams().height = Utils.getDeviceHeight() / 10;

        backBtn = findViewById(R.id.scroll_back);
        adBtn = findViewById(R.id.scroll_ad);

        toolbarTitle = findViewById(R.id.scroll_title);


        collapsingImg = findViewById(R.id.collapsed_img);
        // One quarter of the device height, for example 1920 px gives a 480 px header image.
        collapsingImg.getLayoutParams().height = Utils.getDeviceHeight() / 4;

        nestedScrollView = findViewById(R.id.nestedScrollView);
        appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);

        linearLayout = findViewById(R.id.linear_scrolling_activity);
        // The top margin equals the toolbar height, so the list starts below the toolbar.
        Utils.setMargins(linearLayout, 0, toolbar.getLayoutParams().height, 0, 0);

        setSupportActionBar(toolbar);
        Utils.setFont(context, findViewById(R.id.scroll_title_text));


        recyclerView = findViewById(R.id.recycler_view);

        playbtn = findViewById(R.id.play_btn);
        prevbtn = findViewById(R.id.prev_btn);
        nextbtn = findViewById(R.id.next_btn);
        seekBar = findViewById(R.id.seekBar);
    }

    private void setCollapsingView() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and reaches minus the total scroll range
                // when fully collapsed; with a range of 400, an offset of -400 means collapsed.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    // Collapsed
                    expanded = false;
                    collapsingImg.setBackgroundColor(Color.TRANSPARENT);
                    collapsingToolbarLayout.setScrimsShown(false);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackground(getResources().getDrawable(R.drawable.actionbar));
                    toolbarTitle.setVisibility(View.VISIBLE);

                } else if (verticalOffset == 0) {
                    // Expanded
                    expanded = true;
                    collapsingImg.setBackground(getResources().getDrawable(R.drawable.header));
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    toolbarTitle.setVisibility(View.INVISIBLE);

                } else {
                    // While moving between states from an expanded start, the scroll view is
                    // brought to the first row.
                    if (expanded)
                        nestedScrollView.smoothScrollTo(0, recyclerView.getChildAt(0).getTop());

                    collapsingImg.setBackground(getResources().getDrawable(R.drawable.header));
                    toolbar.setVisibility(View.GONE);
                }

            }
        });
    }


    private void setAudioPlayer() {

        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a player, the button toggles pause and start; without one, only the first
                // press selects and plays the next row.
                if (audio != null) {
                    if (audio.isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                } else if (!enteredAct) {
                    checkAppbarExpanding();
                    enteredAct = true;
                    playNextAudio();
                }
            }
        });

        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pending selection saved by the ad button is restored before this press moves.
                if (selectionBeforeAdButton != -1) {
                    RecyclerViewAdapter.setSelectedItem(selectionBeforeAdButton);
                    selectionBeforeAdButton = -1;
                }
                adCounter++;
                // Presses 1 to 4 move; press 5 saves the selection and shows Pandora instead of
                // moving; press 6 (6 % 5 == 1) restores that selection and then moves. The
                // adCounter > 1 test keeps press 1 from restoring the initial -1.
                if (adCounter % 5 == 0) {/* to set the clicked doa back after Ad showed*/
                    selectionBeforeAd = RecyclerViewAdapter.getSelectedItem();
                    showPandoraAd();
                } else {

                    if (adCounter % 5 == 1 && adCounter > 1)
                        RecyclerViewAdapter.setSelectedItem(selectionBeforeAd);

                    // The adapter changes the static selection, and the scroll then follows the
                    // newly selected row when its child view exists.
                    adapter.playPrevious();
                    if (recyclerView.getChildAt(RecyclerViewAdapter.getSelectedItem()) != null)
                        nestedScrollView.smoothScrollTo(0, recyclerView.getChildAt(RecyclerViewAdapter.getSelectedItem()).getTop());
                    checkAppbarExpanding();
                }
            }
        });

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectionBeforeAdButton != -1) {
                    RecyclerViewAdapter.setSelectedItem(selectionBeforeAdButton);
                    selectionBeforeAdButton = -1;
                }
                adCounter++;
                if (adCounter % 5 == 0) {
                    selectionBeforeAd = RecyclerViewAdapter.getSelectedItem();
                    showPandoraAd();
                } else {

                    if (adCounter % 5 == 1 && adCounter > 1)
                        RecyclerViewAdapter.setSelectedItem(selectionBeforeAd);
                    playNextAudio();
                    checkAppbarExpanding();
                }
            }
        });

    }

    @SuppressWarnings("deprecation")
    private void play(int index) {

        // A negative index, meaning no selection, leaves the current player untouched.
        if (index >= 0) {
            String audioName = list.get(index).getAudioName();

            // The old player is released before a new one replaces it.
            if (audio != null) {
                audio.release();
                audio = null;
            }

            // The text "null" marks a row without audio; the old player is already released, so
            // playback stops and audio stays null.
            if (!audioName.equals("null")) {
                try {
                    // AssetManager.openFd only opens assets stored uncompressed in the package.
                    AssetFileDescriptor afd = getAssets().openFd("raw/" + audioName);
                    audio = new MediaPlayer();
                    audio.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    // Prepared synchronously, since start requires a prepared player.
                    audio.prepare();
                    start();
                } catch (IOException e) {
                    // On failure only this log line is written and nothing starts.
                    Log.e(TAG, "couldn't find the raw file");
                }
            }
        }
    }

    /**
     * Every caller checks that audio is non-null first.
     */
    private void pause() {
        playbtn.setImageResource(R.drawable.play_btn);
        audio.pause();
    }


    private void start() {

        showBackad = true;

        playbtn.setImageResource(R.drawable.pause_btn);
        audio.start();
        if (audio != null) {
            // When a track finishes, playNextAudio advances the adapter selection and scrolls to
            // it.
            audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playNextAudio();
                }
            });
        }

        // Each start replaces the polling loop of the one before.
        initSeekBar();

    }

    private void playNextAudio() {
        // The adapter moves the static selection forward; the scroll happens only if a child view
        // exists at the new index.
        adapter.playNext();
        if (recyclerView.getChildAt(RecyclerViewAdapter.getSelectedItem()) != null) {
            nestedScrollView.smoothScrollTo(0, recyclerView.getChildAt(RecyclerViewAdapter.getSelectedItem()).getTop());
            Log.i(TAG, "next smooth scroll to " + recyclerView.getChildAt(RecyclerViewAdapter.getSelectedItem()).getTop());
        }
    }

    @SuppressWarnings("deprecation")
    private void initSeekBar() {
        // The maximum is in steps of SeekBarPartition ms, matching the progress values set by the
        // polling loop.
        seekBar.setMax(audio.getDuration() / SeekBarPartition);

        // Clears pending runnables before posting a new one, so only one polling loop runs at a
        // time.
        mHandler.removeCallbacksAndMessages(null);
        //Make sure you update Seekbar on UI thread
        ScrollingActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (audio != null) {
                    int mCurrentPosition = audio.getCurrentPosition() / SeekBarPartition;
                    seekBar.setProgress(mCurrentPosition);
                } else
                    seekBar.setProgress(0);

                // Polls every 500 ms until the next start or onDestroy; it keeps running after
                // the player is cleared, showing 0.
                mHandler.postDelayed(this, 500);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser excludes the polling loop's own setProgress calls, so only drags seek;
                // progress 1800 seeks to 180000 ms.
                if (audio != null && fromUser) {
                    audio.seekTo(progress * SeekBarPartition);
                }
            }
        });
    }


    private void checkAppbarExpanding() {

        // Only the expanded-state branch makes the title INVISIBLE, so this tests for an expanded
        // bar, then collapses it and applies the collapsed styling directly.
        if (toolbarTitle.getVisibility() == View.INVISIBLE) {
            appBarLayout.setExpanded(false);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackground(getResources().getDrawable(R.drawable.actionbar));
            toolbarTitle.setVisibility(View.VISIBLE);
            nestedScrollView.smoothScrollTo(0, toolbar.getBottom());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is kept, so playback can resume from the same position with the play button.
        if (audio != null)
            pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audio != null)
            pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before release; audio is not set to null here, so a live loop
        // would keep querying the released player.
        mHandler.removeCallbacksAndMessages(null);
        if (audio != null)
            audio.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so a back press shows Pandora only if playback started after this
        // resume.
        showBackad = false;
        if (clearSelectionOnResume) {
            // -1 clears the adapter's shared selection.
            RecyclerViewAdapter.setSelectedItem(-1);
            clearSelectionOnResume = false;
        }
    }

    public void setAdvertise() {
        bannerContainer = findViewById(R.id.standardBanner);
        // The banner container is shown only when Utils.checkConnection reports a connection.
        if (Utils.checkConnection(context)) {
            bannerContainer.setVisibility(View.VISIBLE);
        } else
            bannerContainer.setVisibility(View.GONE);

        adBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current row so the next previous or next press restores it before
                // moving.
                selectionBeforeAdButton = RecyclerViewAdapter.getSelectedItem();
                showPandoraAd();
            }
        });
    }

    public void setBackBtn () {

        // Runs on every onCreate, arming the one-time selection clear in onResume.
        clearSelectionOnResume = true;
        backBtn = findViewById(R.id.scroll_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Shows Pandora once if playback started since the last resume, then runs normal back
        // handling.
        if (showBackad) {
            showPandoraAd();
            showBackad = false;
        }
        super.onBackPressed();

    }

}
