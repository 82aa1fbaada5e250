/*
 * Holds the default EventBus instance so all app code shares one bus. register and unregister
 * ignore null, and they check current registration first, so repeated or unbalanced calls do
 * nothing. The sticky, cancel and query helpers are private and can be called only from here.
 */
package com.pingan.gamecenter.util;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {
    private static final EventBus eventBus = EventBus.getDefault();

    /** 注册订阅者. */
    public static void register(Object subscriber) {
        // Registering twice is skipped, so lifecycle callbacks may call this freely.
        if (subscriber != null && !eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /** 解除订阅者. */
    public static void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered is a no-op.
        if (subscriber != null && eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /** 发送事件. */
    public static void post(Object event) {
        eventBus.post(event);
    }

    /** 发送粘性事件. */
    @SuppressWarnings("unused")
    private static void postSticky(Object event) {
        eventBus.postSticky(event);
    }

    /** 删除粘性事件. */
    @SuppressWarnings("unused")
    private static void removeStickyEvent(Object event) {
        eventBus.removeStickyEvent(event);
    }

    /**
     * 取消当前事件的继续传递,只能在发布线程的事件处理方法中调用.
     */
    @SuppressWarnings("unused")
    private static void cancelEventDelivery(Object event) {
        eventBus.cancelEventDelivery(event);
    }

    /**
     * 检测是否有订阅者订阅了这个事件.
     */
    @SuppressWarnings("unused")
    private static boolean hasSubscriberForEvent(Class<?> eventClass) {
        return eventBus.hasSubscriberForEvent(eventClass);
    }
}
