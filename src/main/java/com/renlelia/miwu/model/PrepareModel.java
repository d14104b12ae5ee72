/*
 * A single public boolean flag, which is false unless assigned.
 */
package com.renlelia.miwu.model;

public class PrepareModel {
    public boolean need_stimulate;
}
