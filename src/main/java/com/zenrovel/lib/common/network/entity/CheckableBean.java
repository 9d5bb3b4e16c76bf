/*
 * Serializable bean that carries a single checked flag, which stays false until set.
 */
package com.zenrovel.lib.common.network.entity;

import java.io.Serializable;

public class CheckableBean implements Serializable {
    public boolean checked;
}
