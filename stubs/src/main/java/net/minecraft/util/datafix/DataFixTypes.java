// Stand-in for Minecraft's DataFixTypes: the kind of saved data a fixer would upgrade (no fixing here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
