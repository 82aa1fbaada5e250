package com.pingan.gamecenter.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;

public final class EventBusHelper {
    private static final EventBus eventBus = EventBus.getDefault();

    /** 注册订阅者. */
    public static void register(Object subscriber) {
        if (subscriber != null && !eventBus.b(subscriber)) {
            eventBus.a(subscriber);
        }
    }

    /** 解除订阅者. */
    public static void unregister(Object subscriber) {
        if (subscriber != null && eventBus.b(subscriber)) {
            eventBus.c(subscriber);
        }
    }

    /** 发送事件. */
    public static void post(Object event) {
        eventBus.d(event);
    }

    /** 发送粘性事件. */
    @SuppressWarnings("unused")
    private static void postSticky(Object event) {
        EventBus bus = eventBus;
        synchronized (bus.c_3) {
            bus.c_3.put(event.getClass(), event);
        }
        bus.d(event);
    }

    /** 删除粘性事件. */
    @SuppressWarnings("unused")
    private static void removeStickyEvent(Object event) {
        eventBus.e(event);
    }

    /**
     * 取消当前事件的继续传递,只能在发布线程的事件处理方法中调用.
     */
    @SuppressWarnings("unused")
    private static void cancelEventDelivery(Object event) {
        EventBus.PostingThreadState state = eventBus.d_3.get();
        if (!state.b)
            throw new EventBusException(
                    "This method may only be called from inside event handling methods on the posting thread");
        else if (event == null)
            throw new EventBusException("Event may not be null");
        else if (state.e != event)
            throw new EventBusException(
                    "Only the currently handled event may be aborted");
        else if (state.d.b.b != ThreadMode.POSTING)
            throw new EventBusException(" event handlers may only abort the incoming event");
        else
            state.f = true;
    }

    /**
     * 检测是否有订阅者订阅了这个事件.
     */
    @SuppressWarnings("unused")
    private static boolean hasSubscriberForEvent(Class<?> eventClass) {
        return eventBus.hasSubscriberForEvent(eventClass);
    }
}
