/*
 * Stand-in for the com.syrerio.pd API, which cannot be had (see README.md): a user's registry
 * name, stored with the user.
 */
package com.syrerio.pd.jutil;

public class PDRgyUserName {

   private final String name;
   private final String firstName;
   private final String lastName;

   public PDRgyUserName(String name, String firstName, String lastName) {
      this.name = name;
      this.firstName = firstName;
      this.lastName = lastName;
   }

   public String getName() {
      return name;
   }

   public String getFirstName() {
      return firstName;
   }

   public String getLastName() {
      return lastName;
   }
}
