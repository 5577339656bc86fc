// Stand-in for Minecraft's StructureTemplateManager: structure templates (not modelled).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
