package jp.co.welnono.ulizaplayer;

import android.support.v4.app.FragmentActivity;

/**
 * The player's main screen, which SplashActivity starts.
 */
public class MainActivity2 extends FragmentActivity {
}
