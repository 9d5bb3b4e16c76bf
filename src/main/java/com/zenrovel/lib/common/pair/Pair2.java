/*
 * A Serializable holder of a text and a flag, so it can be put into a Bundle or Intent extra.
 */
package com.zenrovel.lib.common.pair;

import java.io.Serializable;

public class Pair2 implements Serializable {
    public String text;
    public boolean flag;

    public Pair2(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
