/*
 * An IOException subtype with no message or state of its own.
 */
package com.evlevio.wappay.util.codec;

import java.io.IOException;

public final class CodecStreamException extends IOException {}
