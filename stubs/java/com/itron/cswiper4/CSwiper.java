/*
 * Stand-in for the audio-jack card reader (a device, not rebuilt). It reports to the listener the way the
 * real reader does: waiting for device, waiting for swipe, decoding, decode completed with the KSN, the
 * track data, the masked PAN and the expiry date. It invents no card: whoever drives the run plugs a
 * reader in with insert(ksn) and hands it each card with swipe(pan, expiry).
 * encTracks is the uppercase hex of the ASCII track 2 "PAN=YYMM".
 */
package com.itron.cswiper4;

import android.content.Context;

import java.security.SecureRandom;

public class CSwiper {
	private static final long SWIPE_TIMEOUT_MS = 60000;
	private static CSwiper instance;
	private static String deviceKsn;
	private static String[] pendingCard;

	private CSwiperStateChangedListener listener;
	private boolean running;

	public static synchronized CSwiper GetInstance(Context ctx, CSwiperStateChangedListener listener) {
		if (instance == null) {
			instance = new CSwiper();
		}
		instance.listener = listener;
		return instance;
	}

	/** The reader with this KSN is plugged in. */
	public static synchronized void insert(String ksn) {
		deviceKsn = ksn;
	}

	/** The reader is pulled out. */
	public static void remove() {
		CSwiperStateChangedListener l;
		synchronized (CSwiper.class) {
			deviceKsn = null;
			l = instance != null && instance.running ? instance.listener : null;
			if (instance != null) {
				instance.running = false;
			}
			CSwiper.class.notifyAll();
		}
		if (l != null) {
			l.onDeviceUnplugged();
		}
	}

	/** A card is swiped through the reader. */
	public static synchronized void swipe(String pan, String expiry) {
		pendingCard = new String[] { pan, expiry };
		CSwiper.class.notifyAll();
	}

	public String getKSN() {
		synchronized (CSwiper.class) {
			if (deviceKsn == null) {
				throw new IllegalStateException("no device");
			}
			return deviceKsn;
		}
	}

	/** Blocks the calling thread until a card is swiped, the reader stops or the swipe times out. */
	public void startCSwiper() {
		CSwiperStateChangedListener l = listener;
		String[] card;
		String ksn;
		synchronized (CSwiper.class) {
			if (deviceKsn == null) {
				l.onNoDeviceDetected();
				return;
			}
			running = true;
			l.onWaitingForDevice();
			l.onDevicePlugged();
			l.onWaitingForCardSwipe();
			long end = System.currentTimeMillis() + SWIPE_TIMEOUT_MS;
			while (running && pendingCard == null && System.currentTimeMillis() < end) {
				try {
					CSwiper.class.wait(end - System.currentTimeMillis());
				} catch (InterruptedException e) {
					running = false;
				}
			}
			if (!running) {
				return;
			}
			running = false;
			card = pendingCard;
			pendingCard = null;
			ksn = deviceKsn;
		}
		if (card == null) {
			l.onTimeout();
			return;
		}
		l.onCardSwipeDetected();
		l.onDecodingStart();
		String track2 = card[0] + "=" + card[1];
		StringBuilder enc = new StringBuilder();
		for (byte b : track2.getBytes()) {
			enc.append(String.format("%02X", b));
		}
		byte[] random = new byte[4];
		new SecureRandom().nextBytes(random);
		StringBuilder rnd = new StringBuilder();
		for (byte b : random) {
			rnd.append(String.format("%02X", b));
		}
		String pan = card[0];
		StringBuilder masked = new StringBuilder(pan.substring(0, 6));
		for (int i = 10; i < pan.length(); i++) {
			masked.append('*');
		}
		masked.append(pan.substring(pan.length() - 4));
		l.onDecodeCompleted("", ksn, enc.toString(), 0, track2.length(), 0, rnd.toString(), masked.toString(), card[1], "", "");
	}

	public void stopCSwiper() {
		synchronized (CSwiper.class) {
			running = false;
			CSwiper.class.notifyAll();
		}
	}

	public void deleteCSwiper() {
		stopCSwiper();
	}
}
