/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a group's registry
 * name, stored with the group.
 */
package com.syrerio.pd.jutil;

public class PDRgyGroupName {

   private final String name;

   public PDRgyGroupName(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
