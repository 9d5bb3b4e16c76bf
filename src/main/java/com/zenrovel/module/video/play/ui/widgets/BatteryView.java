/*
 * Shows one of four battery drawables chosen from a charge status and a percentage. Readings come
 * from BatteryManager properties at construction and then from IndexedEvent posts handled on the
 * main thread, and updateIcon maps each reading to an icon.
 */
package com.zenrovel.module.video.play.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.event.IndexedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Battery icon that reads the level once when constructed, then follows IndexedEvent updates from
 * the bus while it is attached.
 */
public class BatteryView extends AppCompatImageView {
    private String tag = this.getClass().getSimpleName();

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Before Lollipop no BatteryManager is fetched, so the view starts with updateIcon(0, 0),
        // the lowest-level icon.
        BatteryManager batteryManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryManager = (BatteryManager) context
                    .getSystemService(Context.BATTERY_SERVICE);
        }
        if (batteryManager == null) {
            updateIcon(0, 0);
        } else {
            int capacity = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
            // Status is read only on Android O and later; elsewhere it stays 0, which matches
            // neither charging nor full, so the icon depends on capacity alone.
            int status = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            }
            updateIcon(status, capacity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedEvent event) {
        Logger.log(tag, "BatteryChangeEvent " + event.code);
        // Turns the event into a percentage, for example index 45 and count 200 gives 45 * 100 /
        // 200 = 22, and treats code as the battery status.
        int percent = event.index * 100 / event.count;
        updateIcon(event.code, percent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts from attach to detach, so a detached view gets no updates and keeps
        // its last icon.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Charging or full always shows the charge icon; otherwise a level up to 30 gives battery1, 31
     * to 60 battery2 and above 60 battery3, so 45 gives battery2.
     */
    private void updateIcon(int status, int level) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL) {
            setImageResource(R.drawable.battery_charge);
        } else if (level <= 30) {
            setImageResource(R.drawable.battery1);
        } else if (level <= 60) {
            setImageResource(R.drawable.battery2);
        } else {
            setImageResource(R.drawable.battery3);
        }
    }
}
