/*
 * Wraps a possibly null throwable as the cause of an unchecked exception.
 */
package errors;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class WrappedException extends RuntimeException {
    public WrappedException(@NullableDecl Throwable e) {
        super(e);
    }
}
