// Stand-in for PLDroidPlayer (com.pili.pldroid.player.widget.PLVideoTextureView), written for this
// project. The real view is a native video player; this one plays nothing. It opens the path it is
// given (reading the length through MediaMetadataRetriever; an unknown length plays on like a live
// stream, a path that can't be opened is reported through the error listener), then keeps a play
// clock: about once a second while playing it advances by the play speed and reports the position
// through the info listener, and at the end it reports completion. Seeks are reported as done.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.util.HashMap;

/**
 * Keeps only a play clock run by runnables posted on the view's own queue, so position, completion
 * and seek events come from timers and file metadata rather than from a decoder, as they do in the
 * library's player.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final long TICK_MS = 1000;
    private String path;
    private AVOptions options;
    private IMediaController controller;
    private View bufferingIndicator;
    private PLOnInfoListener onInfoListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnErrorListener onErrorListener;
    private PLOnSeekCompleteListener onSeekCompleteListener;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long duration;
    private float playSpeed = 1f;
    private final Runnable tick = this::tick;
    private final Runnable open = this::open;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoPath(String path) {
        removeCallbacks(tick);
        removeCallbacks(open);
        this.path = path;
        prepared = false;
        position = options == null ? 0 : options.getInteger(AVOptions.KEY_START_POSITION, 0);
        duration = 0;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        post(open);
    }

    private void open() {
        if (path == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (onErrorListener != null) {
                onErrorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
            }
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
        prepared = true;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (controller != null) {
            controller.setEnabled(true);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_PREPARED, 0);
        }
        if (playing) {
            postDelayed(tick, TICK_MS);
        }
    }

    private void tick() {
        if (!playing || !prepared) {
            return;
        }
        // The position moves on by a fixed tick times the speed, so at speed 1.5 each tick adds
        // 1500 ms whatever the media holds; the library reports the place the decoder has really
        // reached.
        position += (long) (TICK_MS * playSpeed);
        boolean ended = duration > 0 && position >= duration;
        if (ended) {
            position = duration;
            playing = false;
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_PROGRESS, (int) position);
        }
        if (ended) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        } else {
            postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void start() {
        if (playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        if (prepared) {
            postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void pause() {
        playing = false;
        removeCallbacks(tick);
    }

    public void stopPlayback() {
        pause();
        removeCallbacks(open);
        path = null;
        prepared = false;
        position = 0;
    }

    @Override
    public void seekTo(long pos) {
        position = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        // Seek completion is posted at once with nothing loaded, whereas the library reports it
        // only after the decoder has moved to the new place.
        post(() -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getBufferPercentage() {
        // The buffer level here is only 0 or 100, unlike a streaming player, which reports how
        // much is really buffered.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return duration > 0;
    }

    @Override
    public boolean canSeekForward() {
        return duration > 0;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController mediaController) {
        if (controller != null) {
            controller.hide();
        }
        controller = mediaController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setEnabled(prepared);
        }
    }

    /** Sets how the picture is scaled; this stand-in draws no picture, so there is nothing to scale. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
