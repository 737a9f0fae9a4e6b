/* An SBC command: the bytes it adds to a request's payload. */
package com.honeywell.sbc.message;

public interface ISbcMessage {
  byte[] getPayload();
}
