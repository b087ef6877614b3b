/*
 * Enumerates three roles, user, demo and admin, with ordinals in declaration order.
 */
package ro.bradetia.security;

public enum Roles {
  user,
  demo,
  admin;

}
