// Stand-in for Minecraft's EntityTypeTest: a filter that casts entities to a class.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T tryCast(B entity);

    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return entity -> cls.isInstance(entity) ? cls.cast(entity) : null;
    }
}
