package com.dalrivex.net;

import java.io.IOException;

/**
 * A server answered with an HTTP status other than 200 OK. The message holds the status line.
 */
public final class HttpStatusException extends IOException {

	public HttpStatusException(String message) {
		super(message);
	}
}
