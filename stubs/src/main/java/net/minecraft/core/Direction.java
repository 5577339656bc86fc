// Stand-in for Minecraft's Direction: the six block faces, with the horizontal plane.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Plane has only HORIZONTAL here, unlike Minecraft's Direction.Plane, which also has VERTICAL.
 */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH;
            case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** The horizontal direction a yaw in degrees faces (0 = south, 90 = west). */
    public static Direction fromYRot(double yaw) {
        int i = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
        return List.of(SOUTH, WEST, NORTH, EAST).get(i);
    }

    public enum Plane implements Iterable<Direction> {
        /**
         * This stub gives HORIZONTAL alone, where Minecraft also defines VERTICAL.
         */
        HORIZONTAL;

        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
