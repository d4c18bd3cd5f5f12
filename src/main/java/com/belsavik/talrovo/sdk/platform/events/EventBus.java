/*
 * Broadcasts events through one PublishSubject: notify pushes an event to the subscribers present
 * at that moment, with no replay for later ones. subscribe filters by event class and delivers to
 * the callback.
 */
package com.belsavik.talrovo.sdk.platform.events;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class EventBus implements PlatformEventsNotifier {

    private final PublishSubject<Event> publishSubject = PublishSubject.create();

    <T extends Event> Subscription subscribe(Class<T> eventClassType, EventCallback<T> eventCallback) {

        Disposable disposable = publishSubject
                .ofType(eventClassType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventConsumer<>(eventCallback));

        return new Subscription(disposable);
    }

    @Override
    public void notify(Event event) {
        publishSubject.onNext(event);
    }
}
