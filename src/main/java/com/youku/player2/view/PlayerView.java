/*
 * Acts as a player factory that also hosts the render surface. createPlayer builds a player and
 * picks a SurfaceView or TextureView variant from the params. It adds that view as a full-size
 * centered child on a black background and keeps the player's size in step with the view's layout.
 * getVideoView returns the view from the latest call.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.playerservice.PlayerFactory;
import com.youku.playerservice.Player;
import com.youku.playerservice.PlayerImpl;
import com.youku.playerservice.PlayerParams;
import com.youku.playerservice.view.MoveableTextureView;

public class PlayerView extends FrameLayout implements PlayerFactory{

    public PlayerView(@NonNull Context context) {
        super(context);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Player createPlayer(PlayerParams playerParams, final Context context) {
        // The player gets the caller's context, while the render views use this view's own
        // context.
        final Player player = new PlayerImpl(context,playerParams);
        // The value from getQuality selects the render view: 0 or any unrecognised value gets a
        // SurfaceView, 1 a plain TextureView and 2 a MoveableTextureView.
        renderType = playerParams.getQuality();
        switch (renderType) {
            case 0:
                SurfaceView surfaceView = new SurfaceView(getContext());
                player.setSurfaceView(surfaceView);
                videoView = surfaceView;
                break;
            case 1:
                TextureView textureView = new TextureView(getContext());
                player.setTextureView(textureView);
                videoView = textureView;
                break;

            case 2:
                MoveableTextureView moveableTextureView = new MoveableTextureView(getContext());
                player.setTextureView(moveableTextureView);

                videoView = moveableTextureView;
                break;
            default:
                surfaceView = new SurfaceView(getContext());
                player.setSurfaceView(surfaceView);
                videoView = surfaceView;
                break;
        }

        // Each call adds another child; videoView only tracks the most recent one.
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER));
        setBackgroundColor(Color.BLACK);

        // Forwards size changes only. A layout from 0,0 to 1080,608 calls setSize(1080, 608) once,
        // and a later move that keeps 1080 by 608 does not call it again. Because the fields start
        // at zero, the first layout with a non-zero size always reports.
        videoView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            private int lastWidth;
            private int lastHeight;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                if (lastWidth != width || lastHeight != height) {
                    player.setSize(width, height);
                    lastWidth = width;
                    lastHeight = height;
                }
            }
        });
        attachPlayer(playerParams, context);
        return player;
    }

    private void attachPlayer(PlayerParams playerParams, Context context) {
    }

    public View getVideoView(){
        return videoView;
    }

    private View videoView;
    private int renderType;
}
