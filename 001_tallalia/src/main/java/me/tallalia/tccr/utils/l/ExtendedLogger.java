/*
 * A Logger that, when it has a parent, prefixes each message with its own name in brackets and
 * passes it to the parent. When setLogFromThis(true) is set, it logs the message itself instead.
 */
package me.tallalia.tccr.utils.l;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExtendedLogger extends Logger {

    private boolean logFromThis = false;

    public ExtendedLogger(String name, Logger parent) {
        super(name, null);
        setParent(Objects.requireNonNull(parent));
    }

    public ExtendedLogger(String name) {
        super(name, null);
    }

    @Override
    public void log(Level level, String msg) {
        // Only this two-argument overload is rerouted; for example, name "db" with msg "up"
        // reaches the parent as "[db] up".
        if (getParent() != null && (!logFromThis)) {
            getParent().log(level, "[" + getName() + "] " + msg);
        } else {
            super.log(level, msg);
        }
    }

    public ExtendedLogger setLogFromThis(boolean logFromThis) {
        this.logFromThis = logFromThis;
        return this;
    }

}
