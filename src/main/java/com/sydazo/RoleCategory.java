/*
 * Two constants, INFO and POWER, with no fields or behaviour.
 */
package com.sydazo;

public enum RoleCategory { INFO, POWER }
