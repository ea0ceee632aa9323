/*
 * An unchecked error that carries a server status and message in public fields;
 * RxSubscriber.onError toasts the message field.
 */
package com.quarano.app.base_module.net;

public class ServerException extends RuntimeException {
    public String message;
    public int status;

    /**
     * No message is passed to RuntimeException, so getMessage() returns null.
     */
    public ServerException(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
