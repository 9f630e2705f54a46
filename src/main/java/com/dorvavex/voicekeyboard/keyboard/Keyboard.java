/*
 * Holds the built keys of one KeyboardId and maps a touch point to the nearest key.
 */
package com.dorvavex.voicekeyboard.keyboard;

import java.util.Collections;
import java.util.List;

/**
 * The keys of one layout, laid out over the width and height given to KeyboardLayoutSet.
 */
public class Keyboard {
    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final List<Key> mKeys;

    public Keyboard(final KeyboardId id, final int occupiedWidth, final int occupiedHeight,
            final List<Key> keys) {
        mId = id;
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        // The wrapper only blocks writes through mKeys; it is a view of the caller's list, so
        // later changes to that list still show through.
        mKeys = Collections.unmodifiableList(keys);
    }

    /**
     * The key under the point; in a gap or at an edge, the nearest key.
     */
    public Key getKeyAt(final int x, final int y) {
        // Linear scan. Only a strictly smaller distance replaces the current best, so on a tie the
        // earlier key wins; a point inside a key has distance 0. With no keys, it returns null.
        Key nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (final Key key : mKeys) {
            final int distance = key.squaredDistanceFrom(x, y);
            if (distance < nearestDistance) {
                nearest = key;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
