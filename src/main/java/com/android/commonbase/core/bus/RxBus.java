package com.android.commonbase.core.bus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 以字符串为键的事件总线（rxbus_* 键）。post 在调用线程上同步投递给该键的所有订阅者，
 * so a subscriber that touches views switches to the UI thread itself.
 */
public class RxBus {
    private static volatile RxBus instance;
    private final Subject<Event, Event> bus = new SerializedSubject<Event, Event>(PublishSubject.<Event>create());

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    /**
     * The payload may be null; subscribers of the key then receive null.
     */
    public void post(String tag, Object data) {
        bus.onNext(new Event(tag, data));
    }

    public void send(String tag, Object data) {
        post(tag, data);
    }

    /**
     * Events of this key only. With a type, a non-null payload of another type is skipped; a null
     * type takes every payload.
     */
    public <T> Observable<T> toObservable(final String tag, final Class<T> type) {
        return bus.filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                return event.tag.equals(tag) && (type == null || event.data == null || type.isInstance(event.data));
            }
        }).map(new Func1<Event, T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T call(Event event) {
                return (T) event.data;
            }
        });
    }

    public <T> Observable<T> observe(String tag, Class<T> type) {
        return toObservable(tag, type);
    }

    private static class Event {
        final String tag;
        final Object data;

        Event(String tag, Object data) {
            this.tag = tag;
            this.data = data;
        }
    }
}
