// Stand-in for Minecraft's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class Entity {
    // One counter per loaded copy of this class, so ids are unique on each side.
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x, y, z;
    private float yRot;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;

    // The type is taken as the game's constructors take it; nothing here reads it.
    protected Entity(EntityType<?> type, Level level) {
        this.level = level;
    }

    public int getId() { return id; }
    /** Client side: mirror the server's id. */
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** The block holding the entity's position. */
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    /** Mounts {@code vehicle}; without force, a removed vehicle or a loop is refused. */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && vehicle.isRemoved()) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public void stopRiding() {
        Entity v = vehicle;
        if (v == null) return;
        vehicle = null;
        v.removePassenger(this);
    }

    /** Called on the vehicle when a rider leaves it. */
    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /** Removes the entity from the world: riders get off and it stops riding. */
    public void discard() {
        for (Entity p : getPassengers()) p.stopRiding();
        stopRiding();
        removed = true;
    }

    public boolean isRemoved() { return removed; }

    // What each kind of entity must give, as in the game: its synced data, its saved data and how it
    // takes damage. The stand-in never saves entities nor deals damage.
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** One game tick: a rider moves with its vehicle (there is no other physics). */
    public void tick() {
        if (vehicle != null) setPos(vehicle.x, vehicle.y, vehicle.z);
    }
}
