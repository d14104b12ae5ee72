/*
 * A mutable pair of fractions; for example, x 0.5 and y 0.25 mark the horizontal centre, a quarter
 * of the way down.
 */
package com.renlelia.miwu.model;

/**
 * A point given as fractions of the view's width and height.
 */
public class FloatPoint {

    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
