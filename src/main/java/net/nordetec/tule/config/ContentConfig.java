package net.nordetec.tule.config;

/**
 * Marker interface that CVVHelper implements. No member is used.
 */
public interface ContentConfig {
}
