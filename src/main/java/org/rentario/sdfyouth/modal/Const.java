/*
 * Holds shared string constants: tag names for fragments and the device-type code that sign-in
 * sends as device_type.
 */
package org.rentario.sdfyouth.modal;

public class Const {

    public class TAG {
        public static final String FRAGMENT_APPLIED_SCHEME = "applied_scheme";
        public static final String FRAGMENT_GOVT_SCHEME = "govt scheme";
        public static final String FRAGMENT_GOVT_SCHEME_APPLY = "govt scheme apply";
        public static final String FRAGMENT_NOTIFICATIONS = "notification";
        public static final String FRAGMENT_NOTIFICATION_OTHERS = "notification others";
        public static final String FRAGMENT_LOADER = "loader";
    }

    public static final String DEVICE_TYPE_ANDROID = "1";
}
