/*
 * Robolectric shadow of Animation.getRepeatCount. For an AnimationSet with any directly held child
 * repeating without end, it reports INFINITE. In every other case it returns the real method's
 * value through a Direct reflector. It applies only to tests whose Robolectric config lists this
 * shadow.
 */
package com.renlelia.miwu;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test helper (a Robolectric shadow): an animation set runs as long as an endlessly repeating child, but its own
 * repeat count stays 0, and Robolectric's view animation runner cuts an endless animation short only by that count.
 * Without this, a view with such a set (the coin dialog's pulsing background) keeps every looper idle running frames.
 */
@Implements(Animation.class)
public class EndlessAnimationSetShadow {
    @RealObject
    private Animation realAnimation;

    @Implementation
    protected int getRepeatCount() {
        if (realAnimation instanceof AnimationSet) {
            // Only direct children are checked, but a child that is itself a set is answered by
            // this same method.
            for (Animation child : ((AnimationSet) realAnimation).getAnimations()) {
                if (child.getRepeatCount() == Animation.INFINITE) {
                    return Animation.INFINITE;
                }
            }
        }
        // Direct reaches the real Animation method; calling getRepeatCount on realAnimation here
        // would re-enter this shadow and recurse.
        return reflector(AnimationReflector.class, realAnimation).getRepeatCount();
    }

    @ForType(Animation.class)
    interface AnimationReflector {
        @Direct
        int getRepeatCount();
    }
}
