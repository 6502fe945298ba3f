/*
 * Plays the bundled bgm_clear.mp3 asset on a looping MediaPlayer as background music, gated by
 * KLApplication.getIsBackMusic(): 1 starts playback, 2 pauses it. When no player is ready,
 * Binder.setData and getMediaPlayer each load the asset and prepare it synchronously, and
 * isCanStartPlay records whether that succeeded. onStart loads through setData when nothing is
 * prepared, otherwise resumes playback, and then installs completion and error listeners. The
 * error listener releases the player so a later load builds a new one. Bound clients get a Binder
 * exposing setData and getService, then call startMusic and pauseMusic.
 */
package com.pelvelin.catchdoll.servcie;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.eaglexad.lib.core.utils.AbLogUtil;
import com.pelvelin.catchdoll.core.KLApplication;

import java.io.IOException;

/**
 * 播放音乐服务
 */

public class MyMusicBackPlayService extends Service {

    private MediaPlayer mp;
    private AssetManager assetManager;
    private Thread thread;
    /**
     * Only checked for emptiness in setData. The audio always comes from the asset, whatever this
     * value holds.
     */
    private String musicUrl = "";
    private final String TAG = "MyMusicBackPlayService";
    /**
     * True only after prepare succeeds. It is cleared before each load and when the error listener
     * releases the player.
     */
    public boolean isCanStartPlay = false;

    public MyMusicBackPlayService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {//系统重启粘性服务时intent为null
            musicUrl = intent.getStringExtra("musicUrl");//接收主页面传过来的链接
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A new Binder is created only to reach setData. An empty musicUrl makes setData return
        // without loading, so isCanStartPlay stays false.
        if (!isCanStartPlay) {
            new Binder().setData(musicUrl);//还没有音源时先设置音源，setData按开关决定是否播放
        } else if (KLApplication.getIsBackMusic() == 1) {
            mp.start();//播放音乐
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//监听
            @Override
            public void onCompletion(MediaPlayer mp) {
                //设置为循环播放
                if (KLApplication.getIsBackMusic() == 1) {//开启背景音乐开关
                    mp.start();//循环播放背景音乐
                } else if (KLApplication.getIsBackMusic() == 2) {//关闭背景音乐开关
                    if (mp.isPlaying()) {
                        mp.pause();//暂停音乐
                    }
                }
            }
        });
        //判断音频提示音是否加载失败
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    // Release may throw on a player in a bad state. The exception is only printed,
                    // so the reset below still runs.
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //已释放的播放器不能再用，下次setData或getMediaPlayer时重新创建
                MyMusicBackPlayService.this.mp = null;
                isCanStartPlay = false;
                // Returning false reports that the error was not handled by this listener.
                return false;
            }
        });
        super.onStart(intent, startId);
    }


    @Override
    public void onCreate() {
        // Any earlier player is released before a fresh one is created, so only one player is
        // held.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        //这里是初始化mediaplayer
        mp = new MediaPlayer();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            // Stops, releases and nulls the player, so the null checks in pauseMusic and
            // startMusic skip it afterwards.
            mp.stop();
            mp.release();
            mp = null;
        }
        if (thread != null) {
            thread = null;
        }

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Binder, but every Binder acts on this service's shared player and
        // flags.
        return new Binder();
    }

    public class Binder extends android.os.Binder {
        public void setData(String data) {
            musicUrl = data;
            AbLogUtil.e(TAG, "setData");
            // The value is stored before this check, so even an empty input replaces the earlier
            // musicUrl. Empty input then returns before any player is created.
            if (TextUtils.isEmpty(musicUrl)) {
                return;
            }
            if (mp == null) {
                initMusicPlayer();
                AbLogUtil.e(TAG, "MediaPlayer.init");
            }
            //这里设置流的类型为音乐
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AbLogUtil.e(TAG, "MediaPlayer.setDataSource");
            try {
                isCanStartPlay = false;
                assetManager = getAssets();
                // The source is always the bundled asset. The data argument only decides whether
                // loading happens.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd("bgm_clear.mp3");
                mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();//播放器已拿到音源，关闭文件描述符
                mp.setLooping(true);//设置为循环播放
                mp.prepare();//音乐关闭时也准备好，之后startMusic才能播放
                isCanStartPlay = true;
                // Any value other than 1 or 2 leaves the prepared player idle.
                if (KLApplication.getIsBackMusic() == 1) {//开启背景音乐开关
                    mp.start();
                } else if (KLApplication.getIsBackMusic() == 2) {//关闭背景音乐开关
                    if (mp.isPlaying()) {
                        mp.pause();//暂停音乐
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        public MyMusicBackPlayService getService() {
            return MyMusicBackPlayService.this;
        }
    }


    public void pauseMusic() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();//暂停音乐
        }
    }

    public void startMusic() {
        // Plays only when a player exists, the switch is 1 and nothing is already playing, so
        // repeated calls do nothing.
        if (mp != null && KLApplication.getIsBackMusic() == 1 && !mp.isPlaying()) {
            mp.start();//播放音乐
        }
    }

    public MediaPlayer getMediaPlayer() {
        // Builds and loads the player the same way setData does, but without the musicUrl check.
        // An existing player is returned unchanged, whether prepared or not.
        if (mp == null) {
            mp = new MediaPlayer();
            //这里设置流的类型为音乐
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AbLogUtil.e(TAG, "MediaPlayer.setDataSource");
            try {
                isCanStartPlay = false;
                assetManager = getAssets();
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd("bgm_clear.mp3");
                mp.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();//播放器已拿到音源，关闭文件描述符
                mp.setLooping(true);//设置为循环播放
                mp.prepare();//音乐关闭时也准备好，之后startMusic才能播放
                isCanStartPlay = true;
                if (KLApplication.getIsBackMusic() == 1) {//开启背景音乐开关
                    mp.start();
                } else if (KLApplication.getIsBackMusic() == 2) {//关闭背景音乐开关
                    if (mp.isPlaying()) {
                        mp.pause();//暂停音乐
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If loading failed, this still returns the new player, unprepared and with
            // isCanStartPlay false.
            return mp;
        } else {
            return mp;
        }
    }

    //初始化播放器
    private void initMusicPlayer() {
        // Creates a bare player, which setData configures and prepares right after.
        mp = new MediaPlayer();
    }
}
