/*
 * Permission name constants in a nested permission class; three repeat the app's package name, and
 * the last is built by joining two literals.
 */
package net.nordetec.tule;

public final class Manifest {

    public static final class permission {
        public static final String INCOMING_CALL = "net.nordetec.tule.permission.INCOMING_CALL";
        public static final String JPUSH_MESSAGE = "net.nordetec.tule.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "net.nordetec.tule.permission.RECEIVE_MSG";
        public static final String tule = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."
                + "net.nordetec.tule";
    }
}
