/*
 * Six seek bars in an inflated panel let the user tune beauty-filter levels, and each user drag
 * goes to a SwitchBeautyListener as a fixed type code plus the raw progress. show() makes the
 * panel visible and restores every bar from PrefsUtil, and hide() writes the bars back before
 * hiding, so levels carry over between openings only through that show/hide pairing. Levels are
 * stored as progress divided by 100 and read back multiplied by 100.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belvilor.android.demo.R;

import unnamed.PrefsUtil;

public class SwitchBeautyView extends RelativeLayout implements View.OnClickListener , SeekBar.OnSeekBarChangeListener{

    /**
     * Receives level changes; while it is null, drags only move the bars.
     */
    private SwitchBeautyListener listener;

    private SeekBar smoothBar;
    private SeekBar whitenBar;
    private SeekBar faceBar;
    private SeekBar eyeBar;
    private SeekBar reddenBar;
    private SeekBar shrinkBar;

    public SwitchBeautyView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_live_switch_beauty_view, this);
        smoothBar = (SeekBar) findViewById(R.id.seekbar_senseme_smooth);
        whitenBar = (SeekBar) findViewById(R.id.seekbar_senseme_whiten);
        faceBar = (SeekBar) findViewById(R.id.seekbar_senseme_face);
        eyeBar = (SeekBar) findViewById(R.id.seekbar_senseme_eye);
        reddenBar = (SeekBar) findViewById(R.id.seekbar_senseme_redden);
        shrinkBar = (SeekBar) findViewById(R.id.seekbar_senseme_shrink);
        // The face bar is capped at 20 and the eye and shrink bars at 30, while the other bars
        // keep the layout's maximum; SeekBar clamps a restored value above a cap.
        faceBar.setMax(20);
        eyeBar.setMax(30);
        shrinkBar.setMax(30);
        bindListeners();
    }

    public SwitchBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_live_switch_beauty_view, this);
        smoothBar = (SeekBar) findViewById(R.id.seekbar_senseme_smooth);
        whitenBar = (SeekBar) findViewById(R.id.seekbar_senseme_whiten);
        faceBar = (SeekBar) findViewById(R.id.seekbar_senseme_face);
        eyeBar = (SeekBar) findViewById(R.id.seekbar_senseme_eye);
        reddenBar = (SeekBar) findViewById(R.id.seekbar_senseme_redden);
        shrinkBar = (SeekBar) findViewById(R.id.seekbar_senseme_shrink);
        faceBar.setMax(20);
        eyeBar.setMax(30);
        shrinkBar.setMax(30);
        bindListeners();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwitchBeautyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_live_switch_beauty_view, this);
        smoothBar = (SeekBar) findViewById(R.id.seekbar_senseme_smooth);
        whitenBar = (SeekBar) findViewById(R.id.seekbar_senseme_whiten);
        faceBar = (SeekBar) findViewById(R.id.seekbar_senseme_face);
        eyeBar = (SeekBar) findViewById(R.id.seekbar_senseme_eye);
        reddenBar = (SeekBar) findViewById(R.id.seekbar_senseme_redden);
        shrinkBar = (SeekBar) findViewById(R.id.seekbar_senseme_shrink);
        faceBar.setMax(20);
        eyeBar.setMax(30);
        shrinkBar.setMax(30);
        bindListeners();
    }

    public void setSwitchBeautyListener(SwitchBeautyListener listener) {
        this.listener = listener;
    }

    private void bindListeners () {
        smoothBar.setOnSeekBarChangeListener(this);
        whitenBar.setOnSeekBarChangeListener(this);
        faceBar.setOnSeekBarChangeListener(this);
        eyeBar.setOnSeekBarChangeListener(this);
        reddenBar.setOnSeekBarChangeListener(this);
        shrinkBar.setOnSeekBarChangeListener(this);

        // Setting a click listener makes the whole panel clickable, so taps on its background are
        // consumed here instead of reaching views underneath; onClick itself does nothing.
        setOnClickListener(this);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        loadLevels();
    }

    public void hide() {
        saveLevels();
        this.setVisibility(View.GONE);
    }

    private void saveLevels() {
        // Progress is stored as a fraction string, so progress 74 on the smooth bar becomes "0.74"
        // under "flag_beauty_level". saveLevels and loadLevels must use the same key for each bar.
        float beautySmoothLevel = (float) smoothBar.getProgress() / 100;
        float designWhitenLevel = (float) whitenBar.getProgress() / 100;
        float eyeBigLevel = (float) eyeBar.getProgress() / 100;
        float cheekSlimLevel = (float) faceBar.getProgress() / 100;
        float beautyRuddyLevel = (float) reddenBar.getProgress() / 100;
        float faceShrinkLevel = (float) shrinkBar.getProgress() / 100;

        PrefsUtil.putString("flag_beauty_level", String.valueOf(beautySmoothLevel));
        PrefsUtil.putString("flag_whiten_level", String.valueOf(designWhitenLevel));
        PrefsUtil.putString("flag_eye_level", String.valueOf(eyeBigLevel));    
        PrefsUtil.putString("flag_face_level", String.valueOf(cheekSlimLevel));
        PrefsUtil.putString("flag_redden_level", String.valueOf(beautyRuddyLevel));
        PrefsUtil.putString("flag_shrink_level", String.valueOf(faceShrinkLevel));
    }

    private void loadLevels() {
        // Each default applies only while no value has been saved under that key. For example, an
        // unsaved smooth level reads "0.74" and becomes 74 after the int cast below. A stored
        // string that is not a number makes Float.parseFloat throw NumberFormatException.
        float smoothLevel = Float.parseFloat(PrefsUtil.getString("flag_beauty_level", "0.74"))*100;
        float whitenLevel = Float.parseFloat(PrefsUtil.getString("flag_whiten_level", "0.30"))*100;
        float eyeBigLevel = Float.parseFloat(PrefsUtil.getString("flag_eye_level", "0.13"))*100;
        float cheekSlimLevel = Float.parseFloat(PrefsUtil.getString("flag_face_level", "0.10"))*100;
        float rudduyLevel = Float.parseFloat(PrefsUtil.getString("flag_redden_level", "0.36"))*100;
        float faceShrinkLevel = Float.parseFloat(PrefsUtil.getString("flag_shrink_level", "0.10"))*100;

        // Progress set from code reaches onProgressChanged with fromUser false, so restoring
        // levels never notifies the listener.
        smoothBar.setProgress((int) smoothLevel);
        whitenBar.setProgress((int) whitenLevel);
        eyeBar.setProgress((int) eyeBigLevel);
        faceBar.setProgress((int) cheekSlimLevel);
        reddenBar.setProgress((int) rudduyLevel);
        shrinkBar.setProgress((int) faceShrinkLevel);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags are forwarded, and only when a listener is set. The level passed is the
        // bar's raw progress, such as 15 on the eye bar, not the fraction saved to preferences.
        if (fromUser && listener != null) {
            // Each bar is matched by identity to its own fixed type code.
            if (bar == smoothBar) {
                listener.onLevelChanged(3, progress);
            } else if (bar == whitenBar) {
                listener.onLevelChanged(4, progress);
            } else if (bar == faceBar) {
                listener.onLevelChanged(6, progress);
            } else if (bar == eyeBar) {
                listener.onLevelChanged(5, progress);
            } else if (bar == reddenBar) {
                listener.onLevelChanged(1, progress);
            } else if (bar == shrinkBar) {
                listener.onLevelChanged(7, progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Callback for user-driven level changes; level runs from 0 to that bar's maximum.
     */
    public interface SwitchBeautyListener {
        void onLevelChanged(int type, int level);
    }
}
