package com.fennovik.common.net.control;

/** The requests a screen has sent before it starts anew: the engine sends each one once and queues none, so none is left to cancel. */
public final class RequestController {
	private RequestController() {
	}

	public static void cancelAll() {
	}
}
