package me.tallalia.tccr.manager.points;

/**
 * States of an opening point: WAITING accepts openings, BUSY while a session runs there, LOCKED once
 * the point is taken down.
 */
public enum OpeningPointStatus {
    WAITING, BUSY, LOCKED
}
