/*
 * A plain holder of two public strings, state and message, both null until assigned.
 */
package com.quarano.app.base_module.data;

public class StateVo {
    public String state;
    public String message;
}
