/*
 * An IOException that carries only a message, for codec errors.
 */
package com.evlevio.wappay.util.codec;

import java.io.IOException;

public final class CodecException extends IOException {
	public CodecException(String msg) {
		super(msg);
	}
}
