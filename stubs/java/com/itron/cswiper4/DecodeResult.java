/*
 * Stand-in for the card reader SDK's decode result constants.
 */
package com.itron.cswiper4;

public final class DecodeResult {
	public static final DecodeResult DECODE_SWIPE_FAIL = new DecodeResult();
	public static final DecodeResult DECODE_CRC_ERROR = new DecodeResult();
	public static final DecodeResult DECODE_UNKNOWN_ERROR = new DecodeResult();
	public static final DecodeResult DECODE_COMM_ERROR = new DecodeResult();

	private DecodeResult() {
	}
}
