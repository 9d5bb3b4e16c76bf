/*
 * Side panel of danmaku display settings that writes straight to a BarrageManager. BasePopup calls
 * initAttributes to set a full-screen-height layout that slides in from the right and dismisses on
 * outside touch, then initViews, which wires four option views and two sliders. Option clicks flip
 * the manager's current state rather than reading the clicked view. Slider values are applied only
 * when the user lifts their finger, not while dragging.
 */
package com.zenrovel.module.video.play.barrage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.module.video.R;
import com.zyyoona7.popup.BasePopup;

import master.flame.danmaku.danmaku.model.AlphaValue;

public class BarrageSettingPopup extends BasePopup implements View.OnClickListener {
    private BarrageManager manager;
    private TextView alphaLabel;

    @Override
    protected void initViews(View view, BasePopup basePopup) {
        setupViews(view, (BarrageSettingPopup) basePopup);
    }

    public static BarrageSettingPopup create(Context context, BarrageManager manager) {
        return new BarrageSettingPopup(context, manager);
    }

    /**
     * Private so that instances come from create(); the manager is stored before setContext.
     */
    private BarrageSettingPopup(Context context, BarrageManager manager) {
        this.manager = manager;

        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.barrage_setting, ViewGroup.LayoutParams.WRAP_CONTENT, AppConfig.screenHeight);

        setAnimationStyle(R.style.SlideInOutRight);

        setFocusAndOutsideEnable(true);
    }

    protected void setupViews(View view, BarrageSettingPopup popup) {
        { // 滚动、顶部、底部选项
            findViewById(R.id.cb_scroll).setOnClickListener(this);
            findViewById(R.id.cb_top).setOnClickListener(this);
            findViewById(R.id.cb_bottom).setOnClickListener(this);
            findViewById(R.id.cb_multi_color).setOnClickListener(this);
        }

        { // 调整字体
            alphaLabel = (TextView) findViewById(R.id.tv_alpha);

            SeekBar sizeSlider = (SeekBar) findViewById(R.id.sb_size);
            sizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Raw progress goes to setTextSize, which divides by 100, so progress 80
                    // becomes scale 0.8.
                    manager.setTextSize(seekBar.getProgress());
                }
            });
        }

        { // 调整不透明度
            SeekBar alphaSlider = (SeekBar) findViewById(R.id.sb_alpha);
            alphaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Converts progress on the library's alpha scale to a whole percentage with
                    // integer division; progress equal to AlphaValue.MAX gives 100. setAlpha then
                    // divides by 100 again.
                    int alpha = seekBar.getProgress() * 100 / AlphaValue.MAX;
                    manager.setAlpha(alpha);
                    alphaLabel.setText(alpha + "%");
                }
            });
        }
    }

    public void show(View v) {

        // Anchored at the window's end edge at the full height set in initAttributes.
        showAtLocation(v, Gravity.END, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Each toggle reads the manager's state and sets the opposite. With no context, the
        // getters return false, so a click tries to enable, which the setters then ignore.
        if (viewId == R.id.cb_scroll) {
            this.manager.setScrollEnabled(!this.manager.isScrollEnabled());
        } else if (viewId == R.id.cb_top) {
            this.manager.setTopEnabled(!this.manager.isTopEnabled());
        } else if (viewId == R.id.cb_bottom) {
            this.manager.setBottomEnabled(!this.manager.isBottomEnabled());
        } else if (viewId == R.id.cb_multi_color) {
            this.manager.setMultiColorEnabled(!this.manager.isMultiColorEnabled());
        }
    }
}
