package com.zensatra.bjjbjjhbb;

import android.content.Intent;

import com.zensatra.sdk.open.SplashActivity;

/**
 * The example game's splash: the SDK shows the agreement and asks for permissions, then the game
 * starts.
 */
public class GameSplashActivity extends SplashActivity {

    @Override
    public void gotoGame() {
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
