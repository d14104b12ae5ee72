/*
 * Feeds clicks on a view to an RxJava subscriber. The constructor installs the click listener, and
 * call, run when an Observable created from this is subscribed, stores the subscriber that each
 * click is passed to.
 */
package com.renlelia.miwu.view;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

public class ClickSubscribe implements Observable.OnSubscribe {
    private Subscriber subscriber;

    @Override
    public void call(Object o) {
        setSubscriber((Subscriber) o);
    }

    public ClickSubscribe(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click is passed only to the subscriber stored by the latest call.
                subscriber.onNext(view);
            }
        });
    }

    public void setSubscriber(Subscriber<? super View> subscriber) {
        this.subscriber = subscriber;
    }

}
