/*
 * Hosts the game: onCreate builds a display-sized RGB_565 frame bitmap, wraps it in a GameView,
 * hands both to a new GamePlayer kept in the static mPlayer, and stacks two ad banners over the
 * view in an AbsoluteLayout. onStart then reads the packed raw asset into a buffer and passes it
 * to mPlayer.load, whose result becomes playerState. A zero playerState closes the activity and
 * also blocks touch forwarding. Lifecycle, Back key and menu events are relayed to mPlayer's
 * methods, and the "sound" preference is read on start and written from the menu, so onCreate
 * must have run before any of these handlers.
 */
package com.torrora.bubble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.torrora.render.GamePlayer;
import com.torrora.render.GameView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class MainActivity extends Activity {
    boolean started = false;
    /**
     * Set in onPause and cleared in onResume; the quit dialog's dismiss listener reads it to
     * decide whether to call mPlayer.resume().
     */
    boolean paused = false;
    public String pendingMessage = null;
    public static String mUserID;
    public static String mLeaderBoardServer = "http://leaderboard.example/clock";

    public MobclixMMABannerXLAdView mobclixBanner;
    public AdView adView;

    private GameView gameView;

    private int screenWidth;
    private int screenHeight;

    private AbsoluteLayout layout;
    /**
     * Static and reassigned by every onCreate, so it refers to the player of the most recently
     * created activity.
     */
    public static GamePlayer mPlayer = null;

    /**
     * Zero until mPlayer.load returns nonzero in onStart; a nonzero value enables touch forwarding
     * and skips the resource load on later starts of the same instance.
     */
    private int playerState;

    private Menu menu;

    /**
     * resourceBytes is the backing array of resourceBuffer, so reading into the array fills the
     * buffer; onStart drops both once the buffer has been handed to mPlayer.
     */
    ByteBuffer resourceBuffer = null;
    byte[] resourceBytes = null;

    /**
     * Reads the whole raw/resources.raw asset into resourceBuffer and returns its length, with the
     * buffer sized from available(); the raw directory listing is only logged.
     */
    int loadResources() {
        AssetManager assets = getAssets();
        String[] files = null;
        try {
            files = assets.list("raw");
        } catch (IOException IOEx) {
        }
        Log.d("Fils", files.length + "::" + files);
        int len = 0;
        InputStream input = null;
        try {
            input = assets.open("raw/resources.raw");
        } catch (IOException IOEx) {
        }
        if (input != null) {
            try {
                len = input.available();
                resourceBuffer = ByteBuffer.allocate(len);
                resourceBytes = resourceBuffer.array();
                // Reads on until the buffer is full; a stream that ends early counts as failure.
                int read = 0;
                for (int n; read < len && (n = input.read(resourceBytes, read, len - read)) > 0; ) {
                    read += n;
                }
                if (read != len) {
                    Log.d("READ", "read:" + read);
                    resourceBuffer = null;
                    resourceBytes = null;
                }
            } catch (Exception Ex) {
                resourceBuffer = null;
                resourceBytes = null;
            }

            try {
                input.close();
            } catch (IOException IOEx) {
            }
        } else {
            resourceBuffer = null;
            resourceBytes = null;
        }
        // finish() only schedules the close; the caller still gets 0 and passes it on to
        // mPlayer.load together with a null buffer.
        if (resourceBytes == null) {
            finish();
            len = 0;
        }
        return len;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Same pixel format as the one GameView later applies to its surface, and the same size as
        // the display in pixels.
        Bitmap frame = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.RGB_565);
        gameView = new GameView(this, screenWidth, screenHeight, frame,
                PixelFormat.RGB_565);
        mPlayer = new GamePlayer(this, gameView);
        // A fresh activity starts at zero, so its first onStart loads the resources again.
        playerState = 0;
        layout = new AbsoluteLayout(this);
        layout.addView(gameView);
        mUserID = GamePlayer.getUniqueId();
        Log.d("GamePlayer", "generate uuid:" + mUserID);
        // Each ad setup has its own try block, so a failure in one ad library leaves the game view
        // and the other banner in place and setContentView still runs.
        try {

            mobclixBanner = new MobclixMMABannerXLAdView(this);
            mobclixBanner.a(new MobclixAdViewListener() {
                @Override
                public String a() {
                    return "";
                }

                @Override
                public void a(MobclixAdView arg0) {
                }

                @Override
                public void a(MobclixAdView mobclixadview, String s) {

                }

                @Override
                public String b() {
                    return "";
                }

                @Override
                public void b(MobclixAdView arg0) {

                }

                @Override
                public void a(MobclixAdView arg0, int arg1) {

                    Log.d("PenguinBaseBall", "ADFail");

                }

                @Override
                public boolean b(MobclixAdView arg0, int arg1) {
                    return true;
                }
            });
            layout.addView(mobclixBanner);
            mobclixBanner.d();
        } catch (Exception ex) {
        }
        try {
            AdManager.setPublisherId("YOUR_ADMOB_PUBLISHER_ID");
            AdManager.setAllowUseOfLocation(true);
            adView = new AdView(this);
            adView.a(30);
            adView.a(new AdListener() {

                @Override
                public void a(AdView arg0) {
                    Log.d("AD", "onFailedToReceiveAd");
                }

                @Override
                public void b(AdView arg0) {
                    Log.d("AD", "onFailedToReceiveRefreshedAd");
                }
                
                @Override
                public void c(AdView arg0){
                    Log.d("AD", "onReceiveAd");
                    // Once the AdMob listener's c callback fires, the Mobclix banner stops taking
                    // part in layout.
                    if (mobclixBanner != null) {
                        mobclixBanner.setVisibility(View.GONE);
                    }
                }
                
                @Override
                public void d(AdView arg0){}
            });
            layout.addView(adView);
            adView.a();
        } catch (Exception ex) {
        }
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never closes the activity directly: it shows a quit dialog, calls mPlayer.pause(),
        // and returns false without calling super, so the default Back handling here is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog quitDlg = new AlertDialog.Builder(this)
                    .setTitle("   quit game?  ")
                    .setPositiveButton("Exit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {

                                    // Kills the whole process rather than finishing the activity,
                                    // so no further lifecycle callbacks run.
                                    Process.killProcess(Process.myPid());
                                }
                            })
                    .setNegativeButton("cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            // Dismiss fires after Cancel, after a Back-press cancel, or after the dialog is
            // otherwise closed, so the Cancel button needs no action of its own.
            quitDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resume the game only if the activity is not paused
                    if (mPlayer != null && paused == false) {
                        mPlayer.resume();
                    }

                }

            });
            quitDlg.show();
            // Made after show(), while the dialog is up; onPause makes the same call.
            mPlayer.pause();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        Log.d("GamePlayer", "keydown:" + keyCode);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // Opens a mail composer whose subject joins two string resources; if no app can handle the
        // intent, the exception from startActivity is swallowed and nothing happens.
        case R.id.mEmailNewGames: {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                String mailto = "mailto:games@developer.example";
                intent.setData(Uri.parse(mailto));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailSubject) +  getString(R.string.appName) );
                startActivity(intent);
            } catch (Exception Ex) {
            }
        }
            break;
        case R.id.mSound: {

            // mPlayer.toggleSound() runs before the write, so whatever it does to mPlayer.soundOn
            // is what gets saved; onStart reads the value back with true as the default.
            if (mPlayer != null) {
                mPlayer.toggleSound();
            }

            try {
                SharedPreferences sp = getSharedPreferences(getPackageName(), 0);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("sound", mPlayer.soundOn);
                ed.commit();
            } catch (Exception e) {

            }

            break;
        }
        case R.id.mExit:
            // Same process kill as the quit dialog's Exit button.
            Process.killProcess(Process.myPid());
            break;

        }
        // Returns false for every item, including the ones handled above.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which calls mPlayer.resume(); paused records which of the two ran
        // last.
        mPlayer.pause();
        MobclickAgent.onPause(this);
        paused = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayer.resume();
        MobclickAgent.onResume(this);
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first start of this instance loads and hands over resources; starts after
        // onStop skip straight to the preference read.
        if (playerState == 0) {
            int size = 0;
            if (resourceBytes == null) {
                size = loadResources();
            }
            playerState = mPlayer.load(resourceBuffer, size);
        }

        // Drops this activity's references to the buffer after mPlayer.load, whatever it returned.
        if (resourceBuffer != null) {
            resourceBytes = null;
            resourceBuffer = null;
        }
        // A zero result closes the activity; otherwise the stored "sound" flag is copied into
        // mPlayer.soundOn.
        if (playerState == 0) {
            finish();
        } else {
            try {
                SharedPreferences sp = getSharedPreferences(getPackageName(), 0);
                mPlayer.soundOn = sp.getBoolean("sound", true);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the player only once playerState is nonzero; down, up and move are sent as
        // codes 32, 33 and 34 with coordinates truncated, e.g. a down at (120.7, 45.2) becomes
        // mPlayer.touch(120, 45, 32). Other actions, such as cancel, fall through to super.
        if (playerState != 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPlayer.touch((int) event.getX(), (int) event.getY(), 32);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mPlayer.touch((int) event.getX(), (int) event.getY(), 33);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPlayer.touch((int) event.getX(), (int) event.getY(), 34);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The Message.what value for which messageHandler shows the high-score toast.
     */
    public final int highScoreMessage = 0x10001;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * handleMessage runs there; any other what value is ignored.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case highScoreMessage: {
                Toast.makeText(
                        MainActivity.this, "New highest score!"
                                                        +"You can submit score to leaderboard!",
                        Toast.LENGTH_LONG).show();
            }
                break;
       
            }
        }
    };
}
