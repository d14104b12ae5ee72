package com.demo.hjj.library;

import com.demo.hjj.library.base.BaseApplication;
import com.demo.hjj.library.http.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RxBusTest {

    /**
     * A plain event class, used so that the bus's filter by type can be observed.
     */
    static class LoginEvent {
        final String code;

        LoginEvent(String code) {
            this.code = code;
        }
    }

    @Test
    public void postedBeanReachesOnlySubscribersOfItsType() {
        List<String> logins = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        // Delivery is checked right after post, with no looper pumping, so posting must reach
        // subscribers synchronously.
        Subscription a = RxBus.getDefault().toObserverable(LoginEvent.class).subscribe(e -> logins.add(e.code));
        Subscription b = RxBus.getDefault().toObserverable(Integer.class).subscribe(numbers::add);

        RxBus.getDefault().post(new LoginEvent("code1"));
        // A String matches neither the LoginEvent nor the Integer subscription.
        RxBus.getDefault().post("other");

        assertEquals(1, logins.size());
        assertEquals("code1", logins.get(0));
        assertEquals(0, numbers.size());
        // The default bus is shared by all tests in the process, so both subscriptions are
        // released before the final check.
        a.unsubscribe();
        b.unsubscribe();
        RxBus.getDefault().post(new LoginEvent("code2"));
        assertEquals(1, logins.size());
    }
}
