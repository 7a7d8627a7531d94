/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): one message of a
 * failed call.
 */
package com.syrerio.pd.jutil;

public class PDMessage {

   private final int code;
   private final String text;
   private final long severity;

   public PDMessage(int code, String text, long severity) {
      this.code = code;
      this.text = text;
      this.severity = severity;
   }

   public int getMsgCode() {
      return code;
   }

   public String getMsgText() {
      return text;
   }

   public long getMsgSeverity() {
      return severity;
   }

   public String toString() {
      return "PDMessage " + code + " (severity " + severity + "): " + text;
   }
}
