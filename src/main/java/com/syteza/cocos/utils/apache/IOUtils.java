/*
 * Buffers the whole stream in memory in reads of up to 4096 bytes and decodes it in one go.
 */
package com.syteza.cocos.utils.apache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String toString(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws.
			input.close();
		}
		// Decoding only after every byte is in keeps a multi-byte character that is split across
		// two reads intact.
		return out.toString("UTF-8");
	}
}
