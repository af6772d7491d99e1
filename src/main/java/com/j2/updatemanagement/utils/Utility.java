package com.j2.updatemanagement.utils;

/**
 * Value sets shared by the update manager. Every getValue is compared ignoring case, so a value
 * and its constant name in any case are treated alike.
 */
public class Utility {

    /**
     * The update type. The server's "type" field must carry one of these values, in any case;
     * anything else is handled as no update.
     */
    public enum UpdateMode {
        NoUpdate("NoUpdate"),
        OptionalUpdate("OptionalUpdate"),
        MandatoryUpdate("MandatoryUpdate");

        private final String value;

        UpdateMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The dialog theme passed in by the host app. The value equals the constant name, so the
     * host may pass either name() or getValue().
     */
    public enum ThemeType {
        BLACK("BLACK"),
        WHITE("WHITE");

        private final String value;

        ThemeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
