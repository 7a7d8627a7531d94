/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): attributes, name to
 * value, handed to and returned by an access decision.
 */
package com.syrerio.pd.jutil;

import java.util.HashMap;

public class PDAttrs extends HashMap {

   /** The stand-in has no use for the context or the flag. */
   public PDAttrs(PDContext ctx, boolean flag) {
   }
}
