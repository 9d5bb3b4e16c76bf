/*
 * The value is set once in the constructor and never changes; there is no setter.
 */
package com.zenrovel.module.video.dlna.entity;

/**
 * What a renderer action answered: its output, or the failure message.
 */
public class ActionResult<T> {
    private final T response;

    public ActionResult(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }
}
