/*
 * A single public field that carries a gold count as text, not as a number.
 */
package com.renlelia.miwu.model;

public class PickMoreModel {
    public String gold_num;
}
