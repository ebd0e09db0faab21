/*
 * Stand-in for the card reader SDK's listener interface (the real reader is a device plugged into the
 * audio jack). Only the callbacks SmallDeviceController implements.
 */
package com.itron.cswiper4;

public interface CSwiperStateChangedListener {
	void onCardSwipeDetected();

	void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length, int track2Length, int track3Length,
			String randomNumber, String maskedPAN, String expiryDate, String cardHolderName, String mac);

	void onDecodeError(DecodeResult decodeResult);

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onDecodingStart();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onError(int errorCode, String message);
}
