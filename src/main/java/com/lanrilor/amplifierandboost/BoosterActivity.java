/*
 * Runs the booster screen, where a rotary knob sets Android stream volumes and a boost button
 * animates a light ring up to full volume. The knob callbacks read the static
 * RoundKnobButton.percentageChanging, add one to get a display percent, and pass it to setVol and
 * actualizaEf; the "mode" preference picks which streams change. The boost path goes from the
 * click to runThread on a worker thread, which posts one frame per step to the UI, then to
 * crearEf_Booster, which sets maximum volume and leaves for MenuActivity. The animando_booster
 * flag blocks the boost, info, menu and back buttons during that run. A looping tone plays while
 * the activity is resumed.
 */
package com.lanrilor.amplifierandboost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;
import com.lanrilor.amplifierandboost.Utils.RoundKnobButton;
import com.lanrilor.amplifierandboost.Utils.Singleton;

public class BoosterActivity extends ActivityADpps {
    /*CABECERA*/
    SharedPreferences prefs;
    AudioManager mAudioManager;
    /**
     * Read once by setMode in onCreate. It then chooses which streams setVol and setVolMax change.
     */
    String mode;


    /*BOOSTER*/
    private int volumen_actual = 0;
    int percen=0;
    ImageView aro, efecto_luces, bt_boost, bt_cab, bt_central;
    TextView tv_porcentage;
    LinearLayout capa_boost_done, capa_warning, aviso_warning, aviso_boost;
    ImageView bt_info, bt_menu, bt_ok_warning;
    /**
     * animando_booster is true from a boost tap until crearEf_Booster clears it. reproduciendo is
     * true once reproduce_sonido has started, and onResume checks it so a second player is not
     * created.
     */
    boolean animando_booster, reproduciendo;
    Vibrator vib;
    FrameLayout lin_bt;
    /**
     * Stays null if building the knob in onCreate throws, so the boost click checks it before use.
     */
    RoundKnobButton rb;

    /**
     * img starts at the first ring frame of a boost and vol_ac at the display percent. Both go up
     * by one per posted frame and are only logged.
     */
    int img;
    int vol_ac;
    /**
     * Last ring frame index computed by actualizaEf, from 0 to 40.
     */
    int num_aro_luz;
    Singleton m_Inst;
    /**
     * aviso_50 makes the 50% warning appear at most once for each activity instance, because
     * nothing resets it. comienzo turns true the first time the knob is switched on.
     */
    boolean aviso_50, sonando, boosterOn, bt_vol_bloq, comienzo;
    /**
     * Set true when the knob is switched off. While it is true, rotation shows 0 % and keeps the
     * streams muted instead of setting a volume.
     */
    boolean mute;

    MediaPlayer player;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_booster);
        setBanner(R.id.hueco_banner);


        aviso_50 = false;
        bt_vol_bloq = false;
        animando_booster = false;
        comienzo = false;
        capa_warning = findViewById(R.id.capa_warning);
        capa_boost_done = findViewById(R.id.capa_boost_done);

        /*CABECERA*/
        bt_cab = findViewById(R.id.iv_cab);
        bt_central = findViewById(R.id.iv_bt_central);

        /*BOOSTER*/

        lin_bt = findViewById(R.id.linear_bt);
        efecto_luces = findViewById(R.id.iv_efecto_luces);

        tv_porcentage = findViewById(R.id.tv_por);

        tv_porcentage.setText("1%");

        aro = findViewById(R.id.iv_bt_central_esfera);
        aviso_boost = findViewById(R.id.capa_boost_done);
        aviso_warning = findViewById(R.id.capa_warning);
        bt_ok_warning = findViewById(R.id.iv_ok_warning);

        capa_warning.setVisibility(View.GONE);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Clears any back press left over from an earlier visit. crearEf_Booster tests this key
        // before it navigates by itself.
        prefs.edit().putBoolean("pulso_onBack", false).commit();

        bt_info = findViewById(R.id.iv_info);
        bt_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (animando_booster == false){
                    // Tells InfoActivity to come back to this screen when its OK button is
                    // pressed.
                    prefs.edit().putBoolean("de_booster", true).commit();
                    startActivity(new Intent(BoosterActivity.this, InfoActivity.class));
                    overridePendingTransition(0, 0);

                    finish();
                }
                else
                    Toast.makeText(getApplicationContext(), "Applying boost effect", Toast.LENGTH_SHORT).show();
            }
        });

        bt_menu = findViewById(R.id.iv_menu);
        bt_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (animando_booster == false){
                    prefs.edit().putBoolean("de_booster", true).commit();
                    startActivity(new Intent(BoosterActivity.this, MenuActivity.class));
                    overridePendingTransition(0, 0);

                    finish();
                }
                else
                    Toast.makeText(getApplicationContext(), "Applying boost effect", Toast.LENGTH_SHORT).show();
            }
        });

        bt_boost = findViewById(R.id.iv_boost);
        bt_boost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This flag blocks a second boost and the back, info and menu buttons until
                // crearEf_Booster clears it.
                if (animando_booster == false){

                    // Detaches the knob listener so turning the knob cannot change volumes while
                    // the boost thread sets them. It is never reattached, because the activity
                    // leaves when the boost ends.
                    if (rb != null) {
                        rb.SetListener(null);
                    }

                    mute = false;
                    setSoundOn();
                    animando_booster = true;
                    bt_boost.setImageResource(R.mipmap.bt_boost_on);
                    tv_porcentage.setTextColor(getResources().getColor(R.color.colorBoost));
                    tv_porcentage.setTypeface(null, Typeface.BOLD);
                    tv_porcentage.setText("BOOST");

                    // The animation sleeps between frames, so it runs on its own thread to keep
                    // the UI responsive.
                    runThread();
                }
                else{
                    Toast.makeText(getApplicationContext(), "Applying boost effect", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_ok_warning.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                capa_warning.setVisibility(View.GONE);
            }
        });



        // setMode needs prefs and bt_cab, which are assigned above. InitVol needs mAudioManager,
        // so the audio service must be fetched before it is called.
        setMode();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        InitVol();
        m_Inst = Singleton.getInstance();

        m_Inst.InitGUIFrame(this);

        try {
            // The knob is square, half the screen width plus 50 pixels. For example, a
            // 1080-pixel-wide screen gives a 590-pixel knob.
            rb = new RoundKnobButton(this, R.mipmap.bt_on,
                    R.mipmap.bt_on, R.mipmap.bt_off,anchopantalla()/2+50,anchopantalla()/2+50);
            lin_bt.addView(rb);
            rb.setRotorPercentage(0);

            rb.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
                @Override
                public void onStateChange(boolean newstate) {
                    // Switching off mutes the streams and hides the lights. Switching on unmutes
                    // them and applies the current knob volume, so the display shows
                    // percentageChanging plus one (a stored 49 shows "50 %").
                    if (newstate == false){
                        mute = true;
                        setMute();
                        efecto_luces.setVisibility(View.GONE);
                        rb.setRotorPercentage(RoundKnobButton.percentageChanging+1);
                        tv_porcentage.setText(String.valueOf(0)+" %");
                    }
                    else{
                        comienzo = true;
                        mute = false;
                        setSoundOn();
                        setVol();
                        efecto_luces.setVisibility(View.VISIBLE);
                        rb.setRotorPercentage(RoundKnobButton.percentageChanging+1);
                        tv_porcentage.setTextColor(Color.WHITE);
                        tv_porcentage.setTypeface(null, Typeface.NORMAL);
                        tv_porcentage.setText(String.valueOf(RoundKnobButton.percentageChanging+1) + " %");
                    }
                }

                @Override
                public void onRotate(final int percentage) {
                    // Posting through the view runs the volume and view updates on the UI thread.
                    tv_porcentage.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mute == false){
                                setSoundOn();
                                setVol();
                                tv_porcentage.setText(String.valueOf(RoundKnobButton.percentageChanging+1)+" %");
                            }
                            else{
                                tv_porcentage.setText(String.valueOf(0)+" %");
                                setMute();
                            }

                            try{
                                actualizaEf(RoundKnobButton.percentageChanging+1);
                                // Stored values 50 to 52 (shown as 51 to 53 %) open the warning
                                // layer. The user closes it with bt_ok_warning.
                                if (RoundKnobButton.percentageChanging == 50 || RoundKnobButton.percentageChanging == 51 || RoundKnobButton.percentageChanging == 52) {
                                    if (aviso_50 == false) {
                                        capa_warning.setVisibility(View.VISIBLE);
                                        aviso_50 = true;
                                    }
                                }
                            } catch (Exception e) { }

                        }
                    });
                }
            });

        } catch (Exception e) {
        }

    }

    /**
     * Plays the raw resource "tono", found by name, in a loop. reproduciendo is set first, so
     * onResume will not start a second player even if creation fails.
     */
    private void reproduce_sonido(){
        reproduciendo = true;

        try {
            player = MediaPlayer.create(this, (this.getResources().getIdentifier("tono", "raw", this.getPackageName())));
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.start();
        try {
            player.setLooping(true);
        } catch (Exception e) {
            // If looping cannot be set, the completion listener releases the player and starts a
            // new one instead, which also repeats the tone.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    stopPlaying();
                    reproduce_sonido();
                }
            });
        }
    }

    /**
     * Releases the player and clears reproduciendo, so the next onResume starts the tone again.
     */
    private void stopPlaying()
    {
        try {if (player != null) {
            player.release();
            player = null;
        }} catch (Exception e) {}


        reproduciendo = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The tone stops on pause and restarts in onResume, so it only plays while this screen is
        // in the foreground.
        stopPlaying();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reproduciendo == false)
            reproduce_sonido();
    }

    /*BOOSTER*/

    private void actualizaEf(int progre){
        // Maps a display percent of 1 to 100 onto ring frames 0 to 40. For example, 50 gives 20
        // and 100 gives 40. The drawable "bt_central_esfera_N" is then looked up by name.
        num_aro_luz = (progre*40)/100;
        Log.e("mio efec", "" + num_aro_luz);
        efecto_luces.setImageResource(getResources().getIdentifier("bt_central_esfera_"+num_aro_luz, "mipmap", getPackageName()));

    }

    private int anchopantalla(){
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Width in pixels of the default display, used only to size the knob.
        return wm.getDefaultDisplay().getWidth();
    }

    /*CABECERA*/
    private void setMode() {
        // Falls back to "all" when no mode has been saved. An unknown value still shows the "all"
        // header image.
        mode = prefs.getString("mode", "all");

        switch (mode) {
            case "system":
                bt_cab.setImageResource(R.mipmap.cab_system);
                break;

            case "music":
                bt_cab.setImageResource(R.mipmap.cab_music);
                break;

            case "alarm":
                bt_cab.setImageResource(R.mipmap.cab_alarm);
                break;

            case "all":
                bt_cab.setImageResource(R.mipmap.cab_all);
                break;
            default:
                bt_cab.setImageResource(R.mipmap.cab_all);
                break;
        }
    }
    private void setVol() {
        // Scales the display percent onto volume indices 0 to 13. For example, a stored 49 gives
        // (50*13)/100 = 6. Flag 0 means no system volume panel is shown.
        int vol = ((RoundKnobButton.percentageChanging+1)*13)/100;
        switch (mode) {
            case "system":
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_DTMF,vol,0);
                break;

            case "music":
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING,vol,0);
                break;

            case "alarm":
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,vol,0);
                break;

            case "all":
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,vol,0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_DTMF,vol,0);
                break;
        }
    }
    /**
     * Scales a light ring index (0–40) onto volume index 0–13. For example, 40 gives 13 and 20
     * gives 6.
     */
    private void setVolBoosterEf(int aro_luz){
        int vol = (aro_luz*13)/40;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,vol,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_DTMF,vol,0);

        // Notification and ring volumes follow the boost animation in every mode. The alarm stream
        // is not touched here.
        mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,vol,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_RING,vol,0);
    }

    private void InitVol(){
        setSoundOn();
        // Resets the static knob value before the knob is built, and starts music, system and DTMF
        // at volume index 1.
        RoundKnobButton.percentageChanging = 1;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,1,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,1,0);
        mAudioManager.setStreamVolume(AudioManager.STREAM_DTMF,1,0);
    }

    private void setVolMax(){
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The music stream's maximum is used as the target for every stream set below.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Music, system and DTMF are raised to the maximum before the switch, so these three
        // always reach it whatever the mode.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, max, 0);
        audio.setStreamVolume(AudioManager.STREAM_DTMF, max, 0);
        Log.e("mio paso por vol max", "");
        switch (mode) {
            case "system":
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,max,0);
                audio.setStreamVolume(AudioManager.STREAM_SYSTEM,max,0);
                audio.setStreamVolume(AudioManager.STREAM_DTMF,max,0);
                break;

            case "music":
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,max,0);
                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,max,0);
                audio.setStreamVolume(AudioManager.STREAM_RING,max,0);
                break;

            case "alarm":
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,max,0);
                audio.setStreamVolume(AudioManager.STREAM_ALARM,max,0);
                break;

            case "all":
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,max,0);
                audio.setStreamVolume(AudioManager.STREAM_ALARM,max,0);
                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION,max,0);
                audio.setStreamVolume(AudioManager.STREAM_RING,max,0);

                audio.setStreamVolume(AudioManager.STREAM_SYSTEM,max,0);
                audio.setStreamVolume(AudioManager.STREAM_DTMF,max,0);
                break;
        }
    }

    private void setMute(){
        // Only the system, music and DTMF streams are muted or unmuted. The ring, notification and
        // alarm volumes set elsewhere are not affected.
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        mAudioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
    }

    private void setSoundOn(){
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        mAudioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
    }

    public void vibracion(int milli){
        // The vibrator service is fetched on each call. It is called from both the UI thread and
        // the boost thread.
        vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milli);
    }

    @Override
    public void onBackPressed() {
        // Back is refused during a boost. Otherwise it records the press for crearEf_Booster,
        // stops the tone and clears de_booster before going to MenuActivity.
        if (animando_booster == false){
            prefs.edit().putBoolean("pulso_onBack", true).commit();
            stopPlaying();
            prefs.edit().putBoolean("de_booster", false).commit();
            ADpps.onBackActivity(this, MenuActivity.class, null);
        }
        else
            Toast.makeText(getApplicationContext(), "Applying boost effect", Toast.LENGTH_SHORT).show();
    }

    //VOLUMEN BOOSTER
    private void runThread() {
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    // Starts the animation from the knob's display percent. For example, 50 gives
                    // start frame 20, so frames 20 to 40 (21 steps at 50 ms, about 1.05 s) are
                    // posted.
                    int volume = RoundKnobButton.percentageChanging+1;
                    Log.e("mio viernes", "" +volume);
                    Log.e("mio","paso a hilo booster");
                    vol_ac = volume;
                    img = ((vol_ac*40)/100);
                    for (int j = img; j<=40;j++){
                        Thread.sleep(50);
                        // Copies the loop index into a final local so the posted Runnable can
                        // capture it.
                        final int finalI = j;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try
                                {
                                    // The frame's light index sets the volume, so the volume
                                    // rises with the lights.
                                    setVolBoosterEf(finalI);

                                    efecto_luces.setImageResource(getResources().getIdentifier("bt_central_esfera_"+ finalI, "mipmap", getPackageName()));

                                    Log.e("mio viernes bucle", "paso volumen - "+vol_ac);
                                    Log.e("mio viernes bucle", "paso img - "+img);
                                    vol_ac++;
                                    img++;
                                    vibracion(20);

                                }
                                catch (Exception e) {
                                }
                            }
                        });
                    }
                    Log.e("mio","paso a llamar efec booster");
                    // Runs on the worker thread after the last frame has been posted, so its long
                    // sleeps do not block the UI.
                    crearEf_Booster();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    private void crearEf_Booster() throws InterruptedException {
        // Waits 1.5 s and vibrates for 1.5 s. It then posts the boost ring image, the "boost done"
        // layer and the maximum volume to the UI thread.
        Thread.sleep(1500);
        vibracion(1500);
        Log.e("mio","paso por subir vol 1");
        runOnUiThread(new Runnable() {
            public void run() {
                aro.setImageResource(R.mipmap.bt_central_esfera_0_boost);
                aviso_boost.setVisibility(View.VISIBLE);
                setVolMax();
            }
        });

        // Leaves the "boost done" layer up for 4.5 s. After that it clears animando_booster and
        // goes to MenuActivity, unless "pulso_onBack" says a back press already left the screen.
        Thread.sleep(4500);
        Log.e("mio","paso por subir vol 2");

        if (prefs.getBoolean("pulso_onBack", false) == false) {
            animando_booster = false;
            ADpps.onBackActivity(this, MenuActivity.class, null);
        }
    }
}
