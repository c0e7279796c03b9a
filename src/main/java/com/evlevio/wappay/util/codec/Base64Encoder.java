package com.evlevio.wappay.util.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 标准 Base64 编码；每 57 字节换行由 TextEncoder 完成
 */
public final class Base64Encoder extends TextEncoder {

	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * 把 len 个字节（1 到 3）写成 4 个字符，不足 3 字节时用 '=' 补齐
	 */
	@Override
	protected void encodeAtom(OutputStream out, byte data[], int offset, int len) throws IOException {
		int bits = (data[offset] & 0xff) << 16;
		if (len > 1)
			bits |= (data[offset + 1] & 0xff) << 8;
		if (len > 2)
			bits |= data[offset + 2] & 0xff;

		out.write(ALPHABET.charAt(bits >>> 18));
		out.write(ALPHABET.charAt((bits >>> 12) & 0x3f));
		out.write(len > 1 ? ALPHABET.charAt((bits >>> 6) & 0x3f) : '=');
		out.write(len > 2 ? ALPHABET.charAt(bits & 0x3f) : '=');
	}
}
