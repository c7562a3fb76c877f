// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a video player view (usable in XML) over
// android.media.MediaPlayer drawing into a TextureView. Controls: a top bar with a back button and a
// title, a centre start/pause button, a bottom bar with times, a seek bar and a full-screen button, a
// cover (thumb) view shown until playback starts, and in full screen an optional lock button. Tapping
// the video shows/hides the controls; with touch gestures on, a horizontal drag seeks.
// startWindowFullscreen() moves the player's stage (video + controls) into the activity's content root
// over everything else (and back on backFromFull / GSYVideoManager.backFromWindowFull); the view itself
// stays in its layout. Only one player plays at a time (GSYVideoManager keeps the current one).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    // views
    private final FrameLayout stage;
    private final VideoTextureView textureView;
    private final FrameLayout thumbContainer;
    private View thumbImageView;
    private final LinearLayout topBar;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final LinearLayout bottomBar;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    private final SeekBar seekBar;
    private final ImageView fullscreenButton;
    private final ImageView startButton;
    private final ProgressBar loading;
    private final ImageView lockButton;

    // media
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int state = CURRENT_STATE_NORMAL;
    private boolean pauseWhenPrepared;
    private String url = "";
    private String title = "";
    private boolean cacheWithPlay;

    // options
    private boolean touchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private boolean autoFullWithSize;
    private String playTag = "";
    private int playPosition = -22;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;

    // full screen
    private boolean ifCurrentIsFullscreen;
    private boolean locked;
    private FrameLayout fullContainer;
    private Activity fullActivity;
    private Integer savedOrientation;
    private int savedTitleVisibility, savedBackVisibility;
    private boolean hidStatusBar, hidActionBar;

    // gestures
    private float downX;
    private boolean seeking;
    private int seekStartPosition, seekTarget;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
                handler.postDelayed(this, 500);
            }
        }
    };

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            if (state == CURRENT_STATE_PLAYING) setControlsVisible(false);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);

        stage = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return onStageTouch(event);
            }
        };
        stage.setBackgroundColor(Color.BLACK);
        addView(stage, matchParent());

        textureView = new VideoTextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setSurface(null);
                    } catch (IllegalStateException ignored) {
                    }
                }
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        stage.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbContainer = new FrameLayout(context);
        thumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR
                        || state == CURRENT_STATE_AUTO_COMPLETE) {
                    clickStart();
                } else {
                    setControlsVisible(topBar.getVisibility() != View.VISIBLE);
                }
            }
        });
        stage.addView(thumbContainer, matchParent());
        ImageView defaultThumb = new ImageView(context);
        defaultThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(defaultThumb);

        loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        stage.addView(loading, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));

        startButton = new ImageView(context);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        stage.addView(startButton, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x55000000);
        backButton = new ImageView(context);
        backButton.setImageDrawable(new PlayerIcon(PlayerIcon.BACK, dp(2)));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCurrentIsFullscreen) backFromFull();
            }
        });
        topBar.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setSingleLine(true);
        topBar.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        stage.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x55000000);
        bottomBar.setPadding(dp(8), 0, 0, 0);
        currentTimeText = timeText(context);
        bottomBar.addView(currentTimeText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) currentTimeText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                handler.removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seekTo(bar.getProgress());
                scheduleHide();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        totalTimeText = timeText(context);
        bottomBar.addView(totalTimeText);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageDrawable(new PlayerIcon(PlayerIcon.ENTER_FULL, dp(2)));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        bottomBar.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        stage.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(View.GONE);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                lockButton.setAlpha(locked ? 1f : 0.6f);
                setControlsVisible(!locked);
                if (lockClickListener != null) lockClickListener.onClick(v, locked);
            }
        });
        FrameLayout.LayoutParams lockLp = new FrameLayout.LayoutParams(dp(44), dp(44),
                Gravity.START | Gravity.CENTER_VERTICAL);
        lockLp.leftMargin = dp(16);
        stage.addView(lockButton, lockLp);

        setState(CURRENT_STATE_NORMAL);
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private TextView timeText(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setText(formatTime(0));
        return t;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static String formatTime(int ms) {
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    // ---- set-up ----

    /** Sets the video to play; a different url stops what this player was playing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is only stored and returned here. In the library, true routes playback
        // through a local caching proxy, so the video is saved while it plays.
        this.cacheWithPlay = cacheWithPlay;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        String newUrl = url == null ? "" : url;
        if (newUrl.equals(this.url) && isInPlayingState()) return false;
        if (mediaPlayer != null) release();
        this.url = newUrl;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Prepares the video and starts it as soon as it is ready. */
    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        releaseMedia();
        pauseWhenPrepared = false;
        if (url.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            if (videoAllCallBack != null) videoAllCallBack.onPlayError(url, title, this);
            return;
        }
        // This stub creates a plain android.media.MediaPlayer for each start. GSYVideoPlayer plays
        // through an ijkplayer-based kernel by default, so its codec support and error codes can
        // differ from what this stub shows.
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                onMediaPrepared();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                handler.removeCallbacks(progressTick);
                updateProgress();
                setState(CURRENT_STATE_AUTO_COMPLETE);
                if (videoAllCallBack != null) videoAllCallBack.onAutoComplete(url, title, StandardGSYVideoPlayer.this);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                onMediaError();
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == CURRENT_STATE_PLAYING) {
                    setState(CURRENT_STATE_PLAYING_BUFFERING_START);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setState(CURRENT_STATE_PLAYING);
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                textureView.setVideoSize(width, height);
            }
        });
        try {
            mp.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) mp.setSurface(surface);
            setState(CURRENT_STATE_PREPAREING);
            if (videoAllCallBack != null) videoAllCallBack.onStartPrepared(url, title, this);
            mp.prepareAsync();
        } catch (Exception e) {
            onMediaError();
        }
    }

    private void onMediaPrepared() {
        if (mediaPlayer == null) return;
        applyVolume();
        textureView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        if (pauseWhenPrepared) {
            pauseWhenPrepared = false;
            setState(CURRENT_STATE_PAUSE);
        } else {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
        updateProgress();
        if (videoAllCallBack != null) videoAllCallBack.onPrepared(url, title, this);
    }

    private void onMediaError() {
        releaseMedia();
        setState(CURRENT_STATE_ERROR);
        if (videoAllCallBack != null) videoAllCallBack.onPlayError(url, title, this);
    }

    /** Applies GSYVideoManager's mute setting to this player's sound. */
    public void applyVolume() {
        if (mediaPlayer == null) return;
        float v = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
        try {
            mediaPlayer.setVolume(v, v);
        } catch (IllegalStateException ignored) {
        }
    }

    private void clickStart() {
        switch (state) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume(false);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (videoAllCallBack != null) videoAllCallBack.onClickStartIcon(url, title, this);
                startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PREPAREING) {
            pauseWhenPrepared = true;
            return;
        }
        if ((state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) && mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
            handler.removeCallbacks(progressTick);
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video; seek is accepted for compatibility (playback goes on where it stopped). */
    public void onVideoResume(boolean seek) {
        if (state == CURRENT_STATE_PREPAREING) {
            pauseWhenPrepared = false;
            return;
        }
        if (state == CURRENT_STATE_PAUSE && mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                onMediaError();
                return;
            }
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops playback and frees the media player; the cover shows again. */
    public void release() {
        releaseMedia();
        setState(CURRENT_STATE_NORMAL);
        GSYVideoManager.instance().clearCurrentPlayer(this);
    }

    private void releaseMedia() {
        handler.removeCallbacks(progressTick);
        pauseWhenPrepared = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.reset();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    private void seekTo(int ms) {
        if (mediaPlayer != null && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE
                || state == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            try {
                mediaPlayer.seekTo(ms);
            } catch (IllegalStateException ignored) {
            }
            updateProgress();
        }
    }

    private int duration() {
        if (mediaPlayer == null || state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_NORMAL
                || state == CURRENT_STATE_ERROR) return 0;
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private int position() {
        if (mediaPlayer == null || state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_NORMAL
                || state == CURRENT_STATE_ERROR) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    private void updateProgress() {
        int dur = duration();
        int pos = state == CURRENT_STATE_AUTO_COMPLETE ? dur : position();
        seekBar.setMax(Math.max(dur, 0));
        if (!seeking) {
            seekBar.setProgress(pos);
            currentTimeText.setText(formatTime(pos));
        }
        totalTimeText.setText(formatTime(dur));
    }

    // ---- state and controls ----

    private void setState(int newState) {
        state = newState;
        boolean playing = newState == CURRENT_STATE_PLAYING || newState == CURRENT_STATE_PLAYING_BUFFERING_START;
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        loading.setVisibility(newState == CURRENT_STATE_PREPAREING
                || newState == CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.GONE);
        boolean showThumb = newState == CURRENT_STATE_NORMAL || newState == CURRENT_STATE_ERROR
                || newState == CURRENT_STATE_PREPAREING || newState == CURRENT_STATE_AUTO_COMPLETE;
        thumbContainer.setVisibility(showThumb ? View.VISIBLE : View.INVISIBLE);
        if (playing) {
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }
        setControlsVisible(!locked);
    }

    private void setControlsVisible(boolean visible) {
        handler.removeCallbacks(hideControls);
        boolean idle = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR || state == CURRENT_STATE_AUTO_COMPLETE;
        boolean show = visible && !locked;
        topBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        bottomBar.setVisibility(show && !idle && state != CURRENT_STATE_PREPAREING ? View.VISIBLE : View.INVISIBLE);
        startButton.setVisibility(show && state != CURRENT_STATE_PREPAREING
                && state != CURRENT_STATE_PLAYING_BUFFERING_START ? View.VISIBLE : View.INVISIBLE);
        lockButton.setVisibility(ifCurrentIsFullscreen && needLockFull && (visible || locked) ? View.VISIBLE : View.GONE);
        if (show) scheduleHide();
    }

    private void scheduleHide() {
        handler.removeCallbacks(hideControls);
        if (state == CURRENT_STATE_PLAYING) handler.postDelayed(hideControls, 3000);
    }

    private boolean onStageTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                seeking = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only a horizontal drag has any effect here. With touch gestures on, the library
                // also changes brightness with a vertical drag on the left half and volume with
                // one on the right half.
                if (locked || !touchWiget) return true;
                if (!seeking && Math.abs(event.getX() - downX) > touchSlop
                        && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) && duration() > 0) {
                    seeking = true;
                    seekStartPosition = position();
                    handler.removeCallbacks(hideControls);
                }
                if (seeking) {
                    int dur = duration();
                    float fraction = (event.getX() - downX) / Math.max(1, stage.getWidth());
                    seekTarget = Math.max(0, Math.min(dur, seekStartPosition + (int) (fraction * dur)));
                    currentTimeText.setText(formatTime(seekTarget));
                    seekBar.setProgress(seekTarget);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (seeking) {
                    seeking = false;
                    seekTo(seekTarget);
                    scheduleHide();
                } else if (locked) {
                    lockButton.setVisibility(lockButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    setControlsVisible(topBar.getVisibility() != View.VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                seeking = false;
                return true;
        }
        return true;
    }

    // ---- full screen ----

    /**
     * Shows the player over the whole activity (hiding the action bar / status bar when asked);
     * called again while in full screen, it leaves full screen.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (ifCurrentIsFullscreen) {
            backFromFull();
            return this;
        }
        Activity activity = activityOf(context);
        if (activity == null) activity = activityOf(getContext());
        if (activity == null) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return this;

        // The library does not reparent its own views here. Its startWindowFullscreen builds a new
        // player of the same class, adds it over the activity's content and returns that new
        // instance. This stub moves the stage instead and always returns this.
        removeView(stage);
        fullContainer = new FrameLayout(activity);
        fullContainer.setBackgroundColor(Color.BLACK);
        fullContainer.setClickable(true);
        fullContainer.addView(stage, matchParent());
        content.addView(fullContainer, matchParent());
        fullActivity = activity;

        hidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hidActionBar = false;
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                hidActionBar = true;
            }
        }
        savedOrientation = null;
        boolean portraitVideo = textureView.videoHeight > textureView.videoWidth;
        if (lockLand && !(autoFullWithSize && portraitVideo)) {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        savedTitleVisibility = titleTextView.getVisibility();
        savedBackVisibility = backButton.getVisibility();
        titleTextView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        fullscreenButton.setImageDrawable(new PlayerIcon(PlayerIcon.LEAVE_FULL, dp(2)));
        ifCurrentIsFullscreen = true;
        locked = false;
        setControlsVisible(true);
        if (showFullAnimation) {
            stage.setAlpha(0f);
            stage.animate().alpha(1f).setDuration(300).start();
        }
        GSYVideoManager.instance().setFullscreenPlayer(this);
        if (videoAllCallBack != null) videoAllCallBack.onEnterFullscreen(url, title, this);
        return this;
    }

    /** Puts the player back in its layout after full screen; false if it was not in full screen. */
    public boolean backFromFull() {
        if (!ifCurrentIsFullscreen) return false;
        stage.animate().cancel();
        stage.setAlpha(1f);
        if (fullContainer != null) {
            fullContainer.removeView(stage);
            if (fullContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) fullContainer.getParent()).removeView(fullContainer);
            }
            fullContainer = null;
        }
        addView(stage, 0, matchParent());
        Activity activity = fullActivity;
        fullActivity = null;
        if (activity != null) {
            if (hidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (hidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) bar.show();
            }
            if (savedOrientation != null) activity.setRequestedOrientation(savedOrientation);
        }
        savedOrientation = null;
        hidStatusBar = hidActionBar = false;
        titleTextView.setVisibility(savedTitleVisibility);
        backButton.setVisibility(savedBackVisibility);
        fullscreenButton.setImageDrawable(new PlayerIcon(PlayerIcon.ENTER_FULL, dp(2)));
        ifCurrentIsFullscreen = false;
        locked = false;
        setControlsVisible(true);
        GSYVideoManager.instance().clearFullscreenPlayer(this);
        if (videoAllCallBack != null) videoAllCallBack.onQuitFullscreen(url, title, this);
        return true;
    }

    /** Follows a rotation: landscape enters full screen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!ifCurrentIsFullscreen) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (ifCurrentIsFullscreen) {
            backFromFull();
        }
    }

    public Activity getFullscreenActivity() {
        return fullActivity;
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- accessors ----

    /** The player currently showing this video (this player, also in full screen). */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        // This stub always returns this, even in full screen. In the library the full-screen
        // player is a separate instance, and the original player's getCurrentPlayer returns that
        // copy while it is shown.
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isInPlayingState() {
        return state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_AUTO_COMPLETE && state != CURRENT_STATE_ERROR;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    /** The cover shown until playback starts; tapping it starts playback. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            thumbContainer.addView(view, matchParent());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCacheWithPlay() {
        return cacheWithPlay;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public boolean isRotateViewAuto() {
        return rotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(hideControls);
    }

    /** A TextureView that keeps the video's aspect ratio inside the space it is given. */
    static class VideoTextureView extends TextureView {
        int videoWidth, videoHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width == videoWidth && height == videoHeight) return;
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
                if ((long) videoWidth * h > (long) w * videoHeight) h = (int) ((long) w * videoHeight / videoWidth);
                else w = (int) ((long) h * videoWidth / videoHeight);
            }
            setMeasuredDimension(w, h);
        }
    }
}
