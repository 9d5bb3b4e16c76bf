/*
 * Holds the server feature switches and mirrors them in SpUtils storage. The constructor preloads
 * the last saved values, so when Gson fills the object, fields missing from a reply keep those
 * values. save() writes all four fields back under the same keys.
 */
package com.zenrovel.module.video.network.entity;

import com.zenrovel.lib.common.utils.SpUtils;

public class ConfigSwitchesEntity {
    public static final String SWITCH_AX = "switch_ax";
    public static final String SWITCH_AD = "switch_ad";
    public static final String SWITCH_WEB = "switch_web";
    public static final String SWITCH_QQ = "switch_qq";

    public int ax;
    public int ad;
    public int wb;
    public String qq;

    /**
     * Defaults before anything has been saved are ax 0, ad 0, wb 1 and an empty qq.
     */
    public ConfigSwitchesEntity() {
        SpUtils sp = SpUtils.getInstance();
        ax = sp.getInt(SWITCH_AX, 0);
        ad = sp.getInt(SWITCH_AD, 0);
        wb = sp.getInt(SWITCH_WEB, 1);
        qq = sp.getString(SWITCH_QQ, "");
    }

    /**
     * Fetched values persist only once this is called; until then a new instance still reads the
     * older stored values.
     */
    public void save() {
        SpUtils sp = SpUtils.getInstance();
        sp.put(SWITCH_AX, ax);
        sp.put(SWITCH_AD, ad);
        sp.put(SWITCH_WEB, wb);
        sp.put(SWITCH_QQ, qq);
    }


}
