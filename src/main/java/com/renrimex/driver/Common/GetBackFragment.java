package com.renrimex.driver.Common;

import java.util.ArrayList;

/**
 * The positions Container has shown, oldest first, so that Back can return to the one before.
 */
public class GetBackFragment {

    private static final ArrayList<Integer> positions = new ArrayList<>();

    public static void Addpos(int pos) {
        positions.add(pos);
    }

    /** The position shown before the current one, or -1 when there is none. */
    public static int Lastpos() {
        return positions.size() < 2 ? -1 : positions.get(positions.size() - 2);
    }

    public static void Removepos() {
        if (!positions.isEmpty()) {
            positions.remove(positions.size() - 1);
        }
    }

    /** The position shown now, or 0 when there is none. */
    public static int LastUUID() {
        return positions.isEmpty() ? 0 : positions.get(positions.size() - 1);
    }
}
