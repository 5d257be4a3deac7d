/*
 * Stand-in for the zaaach CityPicker library (com.zaaach.citypicker 2.0.x, not served by any
 * registry): the picker's settings, kept in one instance; show() opens CityPickerDialogFragment
 * through the FragmentManager given with setFragmentManager.
 */
package com.zaaach.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityPicker {
    static final String TAG = "CityPicker";
    /** LocateState values of the library: locating, located, failed. */
    static final int LOCATING = 123;
    static final int SUCCESS = 132;
    static final int FAILURE = 321;

    private static final CityPicker INSTANCE = new CityPicker();

    private WeakReference<FragmentManager> mFragmentManager;
    private boolean mEnableAnimation;
    private int mAnimationStyle;
    private LocatedCity mLocatedCity;
    private int mLocateState = LOCATING;
    private List<HotCity> mHotCities;
    private OnPickListener mOnPickListener;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        return INSTANCE;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        mFragmentManager = new WeakReference<FragmentManager>(fm);
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        mEnableAnimation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int resId) {
        mAnimationStyle = resId;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        mLocatedCity = location;
        mLocateState = location != null ? SUCCESS : LOCATING;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        mHotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    /** Opens the picker dialog (replacing one already open). */
    public void show() {
        FragmentManager fm = mFragmentManager == null ? null : mFragmentManager.get();
        if (fm == null || fm.isDestroyed()) {
            Log.w(TAG, "show() needs setFragmentManager() with a live FragmentManager");
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment previous = fm.findFragmentByTag(TAG);
        if (previous != null) {
            ft.remove(previous);
        }
        ft.add(new CityPickerDialogFragment(), TAG);
        ft.commitAllowingStateLoss();
    }

    /** Reports the result of a location request; SUCCESS (132) shows the located city on top. */
    public void locateComplete(LocatedCity location, int state) {
        if (state == SUCCESS && location != null) {
            mLocatedCity = location;
        }
        mLocateState = state;
        FragmentManager fm = mFragmentManager == null ? null : mFragmentManager.get();
        if (fm != null && !fm.isDestroyed()) {
            Fragment shown = fm.findFragmentByTag(TAG);
            if (shown instanceof CityPickerDialogFragment) {
                ((CityPickerDialogFragment) shown).locationChanged();
            }
        }
    }

    boolean isAnimationEnabled() {
        return mEnableAnimation;
    }

    int getAnimationStyle() {
        return mAnimationStyle;
    }

    LocatedCity getLocatedCity() {
        return mLocatedCity;
    }

    int getLocateState() {
        return mLocateState;
    }

    void setLocateState(int state) {
        mLocateState = state;
    }

    List<HotCity> getHotCities() {
        return mHotCities;
    }

    OnPickListener getOnPickListener() {
        return mOnPickListener;
    }
}
