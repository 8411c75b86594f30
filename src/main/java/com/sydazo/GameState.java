/*
 * Lists the two states a game can be in: lobby or running.
 */
package com.sydazo;

public enum GameState { LOBBY, RUNNING }
