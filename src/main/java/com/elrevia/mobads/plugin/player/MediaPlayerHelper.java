/*
 * Wraps MediaPlayer calls in try/catch blocks so any Throwable the player raises, for example from
 * a call in the wrong state, is absorbed instead of reaching the caller. setDataSource and
 * prepareAsync print the stack trace, the other void wrappers drop the error silently, and the int
 * getters return -1 in its place. getFittedSize separately scales a video size to fit the screen.
 */
package com.elrevia.mobads.plugin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Pair;
import android.view.Surface;

import com.elrevia.mobads.plugin.pi.util.ScreenUtil;

/**
 * 播放器安全操作
 */
public class MediaPlayerHelper {

    public static void start(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
        }catch (Throwable e){

        }
    }

    public static void setVolume(MediaPlayer mediaPlayer, float leftVolume, float rightVolume) {
        try {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }catch (Throwable e){

        }
    }

    /**
     * The url string is turned into a Uri with Uri.parse before it is handed to the player with
     * the context.
     */
    public static void setDataSource(MediaPlayer mediaPlayer, Context context, String url) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setSurface(MediaPlayer mediaPlayer, Surface surface) {
        try {
            mediaPlayer.setSurface(surface);
        }catch (Throwable e){

        }
    }

    /**
     * Zero or negative in either dimension counts as invalid.
     */
    public static boolean isValidSize(int width, int height) {
        return width > 0 && height > 0;
    }

    /**
     * Fits the video to the screen width first and falls back to the screen height: on a 1080x1920
     * screen a 1920x1080 video gives 1080x607, while on a 1080x1800 screen a 1080x1920 video would
     * need 1920 high, so it becomes 1012x1800.
     */
    public static Pair<Integer, Integer> getFittedSize(int width, int height) {
        //计算视频的宽高
        int targetWidth;
        int targetHeight;
        Float widthToHeightRatio = null;
        Float heightToWidthRatio = null;
        int maxScreenWidth = ScreenUtil.getScreenWidth();
        int maxScreenHeight = ScreenUtil.getScreenHeight();
        int fixedWidthHeight = Math.min(maxScreenWidth, maxScreenHeight);

        if (width > 0 &&
                height > 0) {
            heightToWidthRatio = height / (float) width;
            widthToHeightRatio = width / (float) height;
        }

        // Without a valid size the result is a square of the shorter screen side, for example
        // 1080x1080 on a 1080x1920 screen.
        if (heightToWidthRatio == null)
            return new Pair<>(fixedWidthHeight, fixedWidthHeight);

        targetWidth = maxScreenWidth;
        targetHeight = (int) (targetWidth * heightToWidthRatio);
        if (targetHeight > maxScreenHeight) {
            targetHeight = maxScreenHeight;
            targetWidth = (int) (targetHeight * widthToHeightRatio);
        }

        return new Pair<>(targetWidth, targetHeight);
    }

    public static void pause(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.pause();
        }catch (Throwable e){

        }
    }

    public static void stop(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.stop();
        }catch (Throwable e){

        }
    }

    public static void release(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.release();
        }catch (Throwable e){

        }
    }

    public static void prepareAsync(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.prepareAsync();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * -1 marks a failed call in this and the following getters, so callers must not read it as a
     * position, duration or size.
     */
    public static int getCurrentPosition(MediaPlayer mediaPlayer) {
        try {
            return mediaPlayer.getCurrentPosition();
        }catch (Throwable e){
            return -1;
        }
    }

    public static int getDuration(MediaPlayer mediaPlayer) {
        try {
            return mediaPlayer.getDuration();
        }catch (Throwable e){
            return -1;
        }
    }

    public static int getVideoWidth(MediaPlayer mediaPlayer) {
        try {
            return mediaPlayer.getVideoWidth();
        }catch (Throwable e){
            return -1;
        }
    }

    public static int getVideoHeight(MediaPlayer mediaPlayer) {
        try {
            return mediaPlayer.getVideoHeight();
        }catch (Throwable e){
            return -1;
        }
    }

}
