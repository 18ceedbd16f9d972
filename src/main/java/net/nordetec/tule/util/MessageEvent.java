/*
 * Immutable EventBus payload carrying one string, set once at construction.
 */
package net.nordetec.tule.util;

/**
 * EventBus消息
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
