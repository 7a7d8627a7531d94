/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a failed call, holding
 * its messages, or only the I/O exception that caused it.
 */
package com.syrerio.pd.jutil;

public class PDException extends Exception {

   private final PDMessages messages;

   public PDException(PDMessages messages) {
      super(((PDMessage) messages.get(0)).getMsgText());
      this.messages = messages;
   }

   public PDException(Throwable cause) {
      super(cause.toString(), cause);
      this.messages = null;
   }

   public PDMessages getMessages() {
      return messages;
   }
}
