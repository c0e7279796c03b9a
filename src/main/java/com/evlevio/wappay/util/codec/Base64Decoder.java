package com.evlevio.wappay.util.codec;

import java.io.ByteArrayOutputStream;

/**
 * 标准 Base64 解码，跳过换行
 */
public final class Base64Decoder {

	/**
	 * @throws CodecException 字符不在 Base64 字母表中
	 * @throws CodecStreamException 文本在一组 4 个字符的中间结束
	 */
	public byte[] decode(String text) throws CodecException, CodecStreamException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		int padding = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n')
				continue;

			int value = Base64Encoder.ALPHABET.indexOf(c);
			if (c == '=' && count >= 2) {
				padding++;
				value = 0;
			} else if (value < 0 || padding > 0) {
				throw new CodecException("Base64 字符无效: " + c);
			}

			bits = (bits << 6) | value;
			if (++count == 4) {
				out.write(bits >>> 16);
				if (padding < 2)
					out.write(bits >>> 8);
				if (padding < 1)
					out.write(bits);
				bits = 0;
				count = 0;
				padding = 0;
			}
		}
		if (count != 0)
			throw new CodecStreamException();
		return out.toByteArray();
	}
}
