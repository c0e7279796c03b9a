/*
 * Turns a byte array into text. encode reads the input in 57-byte blocks and hands each block to
 * the subclass's encodeAtom in 3-byte groups. After every full block it writes a line break, and
 * the output bytes are read as ISO-8859-1 characters.
 */
package com.evlevio.wappay.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {
	protected PrintStream printer;
	/**
	 * Reads single bytes until the block is full or the stream ends and returns the count; 0 means
	 * the input is used up.
	 */
	private static int readBlock(InputStream inputStream, byte block[])
			throws IOException {
		int j;
		for (j = 0; j < block.length; j++) {
			int i = inputStream.read();
			if (i == -1) {
				break;
			}
			block[j] = (byte) i;
		}

		return j;
	}

	protected abstract void encodeAtom(OutputStream out,
			byte data[], int offset, int len) throws IOException;

	private void encodeStream(InputStream inStream, OutputStream outStream)
			throws IOException {
		// 57 bytes is exactly 19 groups of 3, so only the last block can end in a short group.
		int bufsize = 57;
		byte buffer[] = new byte[bufsize];
		this.printer = new PrintStream(outStream);
		do {
			int total_block_read = readBlock(inStream, buffer);
			if (total_block_read == 0)
				return;
			// For 58 bytes the first block gives 19 calls of length 3, and the second gives one
			// call of length 1.
			for (int i = 0; i < total_block_read; i += 3)
				if (i + 3 <= total_block_read)
					encodeAtom(outStream, buffer, i, 3);
				else
					encodeAtom(outStream, buffer, i, total_block_read - i);

			// A short block means the input has ended, so no line break follows it. Input that is
			// an exact multiple of 57 ends with a line break before readBlock returns 0.
			if (total_block_read < bufsize)
				return;
			// printer wraps the same outStream that encodeAtom writes to, and writes the platform
			// line separator.
			this.printer.println();
		} while (true);
	}

	public final String encode(byte data[]) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		try {
			encodeStream(bais, baos);
			// ISO-8859-1 maps each byte to one character, so the encoded bytes come back unchanged
			// as text.
			return baos.toString("8859_1");
		} catch (Exception e) {
			// Any failure inside the try becomes an Error, so callers need no checked exception; a
			// null array fails earlier, when the input stream is built.
			throw new Error("CharacterEncoder.encode internal error");
		}
	}
}
