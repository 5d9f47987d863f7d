/*
 * Wraps Android's MediaPlayer to play one audio source at a time, with pause and resume, and adds
 * static helpers for reading a file's duration and formatting times and dates. Resuming works by
 * recording the position in pausePolay-style state: pausePlay saves the position and sets isPause,
 * and the next startPlaying builds a fresh player and seeks to that position once it starts.
 * Registered listeners hear each start, pause and stop, and the completion listener hears when
 * playback ends.
 */
package com.brivirix.letter.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.brivirix.letter.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlayUtils {
    MediaPlayer player;
    PlayStateChangeListener playStateChangeListener;
    OnPlayCompletionListener onPlayCompletionListener;

    /**
     * Milliseconds from getCurrentPosition; startPlaying keeps it only while isPause is true.
     */
    int pausePosition = 0;
    private boolean isPause = false;
    /**
     * Shared by every getDuration call, which resets it before loading a new path.
     */
    private static final MediaPlayer durationPlayer = new MediaPlayer();

    public interface PlayStateChangeListener {
        void onPlayStateChange(boolean isPlaying);
    }
    public interface OnPlayCompletionListener {
        void onPlayEnd();
    }

    public PlayUtils setPlayStateChangeListener(PlayStateChangeListener playStateChangeListener){
        this.playStateChangeListener = playStateChangeListener;
        // The new listener is told at once that nothing is playing.
        this.playStateChangeListener.onPlayStateChange(false);
        return this;
    }
    public PlayUtils setPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener){
        this.onPlayCompletionListener = onPlayCompletionListener;
        return this;
    }


    /**
     * 开始播放
     */
    public void startPlaying(String path){
        try {
            // For example, pausing at 12000 ms sets isPause, so the next start seeks to 12000;
            // otherwise playback starts at 0.
            pausePosition = isPause ? pausePosition : 0;
            isPause = false;

            // The old player is released before a new one is created, so only one instance holds
            // the audio.
            if (player != null) player.release();
            player = new MediaPlayer();
            // 设置音频文件到MediaPlayer对象中  播放本地：/sdcard/xxxxxxx.amr  播放网络：http://***/**.amr
            player.setDataSource(path);
            // 让MediaPlayer对象准备
            player.prepareAsync();
            // Start and seek run only after the asynchronous prepare finishes, because a seek on
            // an unprepared player cannot take effect.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override   // 当prepare完成后，该方法触发
                public void onPrepared(MediaPlayer mp) {
                    PlayUtils.this.player.start();  // 开始播放
                    //设置播放位置
                    PlayUtils.this.player.seekTo(pausePosition);
                }
            });

            // Listeners hear "playing" before preparation has finished.
            if (playStateChangeListener != null)
                playStateChangeListener.onPlayStateChange(true);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The position is cleared after stopping and notifying, so the next start
                    // begins at 0.
                    stopPlaying();
                    if (onPlayCompletionListener != null)
                        onPlayCompletionListener.onPlayEnd();
                    pausePosition = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 播放暂停
    public void pausePlay() {
        try {
            if (player != null) {
                player.pause();
                isPause = true;
                // The position is read after the pause, so it is the point where playback halted.
                pausePosition = player.getCurrentPosition();

                if(playStateChangeListener!=null)
                    playStateChangeListener.onPlayStateChange(false);
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    // 是否播放暂停
    public boolean isPause() {
        try {
            // isPause alone is not enough; the player must also not be playing.
            return player != null
                    && !player.isPlaying() && isPause;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * 结束播放
     */
    public void stopPlaying() {
        try {
            if (player != null){
                pausePosition = 0;
                // Stop followed by reset puts the player back in its idle state; startPlaying
                // always creates a new player, so this one is not reused.
                player.stop();
                player.reset();
                isPause = true;
                if(playStateChangeListener!=null)
                    playStateChangeListener.onPlayStateChange(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Blocks on a synchronous prepare; returns milliseconds, or 0 on an IOException.
     */
    public static long getDuration(String path)  {
        try {
            durationPlayer.reset();//重置为初始状态
            durationPlayer.setDataSource(path);
            durationPlayer.prepare();
            return durationPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getTime(Context context, long time) {
        // Worked example: 3725000 ms gives hour 1, minute (3725000-3600000)/60000 = 2 and second
        // 5, which are passed to the time_format resource.
        long hour = time / 3600000;
        long minute = (time - hour * 1000 * 60 * 60) / 60000;
        long second = (time - hour * 1000 * 60 * 60 - minute * 1000 * 60) / 1000;
        return String.format(context.getString(R.string.time_format), hour, minute, second);
    }

    /**
     * Formats epoch milliseconds as year.month.day in the default locale, using one shared static
     * formatter.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    static public String getDate(long date) {
        return sdf.format(date);
    }
}
