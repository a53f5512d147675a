package com.obvifen.base_lib;

import android.util.Log;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Encodes 8 kHz 16-bit mono PCM into an AMR-NB file through the opencore AMR-NB codec.
 */
public class AmrEncoder {
	private static final String TAG = "[Base]AmrEncoder";

	/** Samples in one 20 ms AMR-NB frame at 8 kHz. */
	private static final int FRAME_SAMPLES = 160;
	/** MR122, 12.2 kbit/s: 32 bytes a frame. */
	private static final int MODE_MR122 = 7;

	interface OpencoreAmrNb extends Library {
		Pointer Encoder_Interface_init(int dtx);

		int Encoder_Interface_Encode(Pointer state, int mode, short[] speech, byte[] out, int forceSpeech);

		void Encoder_Interface_exit(Pointer state);
	}

	/**
	 * Reads little-endian PCM from pcmPath and writes "#!AMR\n" and one frame for each 160
	 * samples to amrPath; a last partial frame is padded with silence.
	 *
	 * @return 0 on success, -1 when the codec can't be loaded or a file can't be read or written
	 */
	public static int Pcm2Amr(String pcmPath, String amrPath) {
		OpencoreAmrNb codec;
		try {
			codec = Native.load("opencore-amrnb", OpencoreAmrNb.class);
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "opencore-amrnb not available: " + e.getMessage());
			return -1;
		}
		Pointer state = codec.Encoder_Interface_init(0);
		try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
			 OutputStream out = new FileOutputStream(amrPath)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			byte[] pcm = new byte[FRAME_SAMPLES * 2];
			short[] speech = new short[FRAME_SAMPLES];
			byte[] frame = new byte[64];
			int len;
			while ((len = in.readNBytes(pcm, 0, pcm.length)) > 0) {
				for (int i = 0; i < FRAME_SAMPLES; i++) {
					speech[i] = 2 * i + 1 < len ? (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) : 0;
				}
				int n = codec.Encoder_Interface_Encode(state, MODE_MR122, speech, frame, 0);
				out.write(frame, 0, n);
			}
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "Pcm2Amr failed: " + e.getMessage());
			return -1;
		} finally {
			codec.Encoder_Interface_exit(state);
		}
	}
}
