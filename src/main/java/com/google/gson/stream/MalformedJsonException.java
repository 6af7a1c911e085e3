/*
 * IOException subtype with only a message constructor; being final, it cannot be extended.
 */
package com.google.gson.stream;

import java.io.IOException;

public final class MalformedJsonException extends IOException {
    public MalformedJsonException(String msg) {
        super(msg);
    }
}
