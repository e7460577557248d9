// Stand-in for Minecraft's net.minecraft.world.entity.Entity (plain, for running the mod without the game; not the real class).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Plain entity: id, UUID, level, position, rotation, motion, synched data, riding and NBT.
 *  {@link #standinTick()} is one tick as the level runs it. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    protected Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public final SynchedEntityData f_19804_;
    public int f_19797_; // tickCount
    private double x, y, z;
    public double f_19790_, f_19791_, f_19792_; // xo, yo, zo: position at the start of the tick
    public double f_19854_, f_19855_, f_19856_; // xOld, yOld, zOld
    private float yRot, xRot;
    public float f_19859_, f_19860_; // yRotO, xRotO
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround, noGravity, removed, customNameVisible, movedThisTick;
    public boolean f_19794_; // noPhysics
    public boolean f_19850_; // blocksBuilding
    public boolean f_19812_; // hasImpulse
    public boolean f_19862_; // horizontalCollision
    public boolean f_19864_; // hurtMarked
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private float eyeHeight;
    @Nullable private Component customName;
    @Nullable private CompoundTag persistentData;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.eyeHeight = standinEyeHeight(pose, dimensions);
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    // ---- the stand-in's loop ----

    /** One tick: remembers the old position, runs tick (or rideTick for a passenger), moves by the
     *  motion unless the tick already called move(), and tells players who start or stop seeing it. */
    public void standinTick() {
        f_19790_ = f_19854_ = x; f_19791_ = f_19855_ = y; f_19792_ = f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        movedThisTick = false;
        if (vehicle != null) m_6083_(); else m_8119_();
        // Every entity that is not riding is moved by its motion after its tick here; in the game,
        // Entity.tick itself never calls move, and each entity type moves itself.
        if (vehicle == null && !removed && !movedThisTick) m_6478_(MoverType.SELF, deltaMovement);
        // plain drag in place of the game's friction, so a push on a living entity fades out
        if (this instanceof LivingEntity) deltaMovement = deltaMovement.m_82490_(0.6);
        for (Entity p : passengers) p.standinFollowVehicle();
        standinTrackPlayers();
    }

    /** A newly added entity gets the level it was added to. */
    public void standinSetLevel(Level level) { this.level = level; }

    /** AI hook run inside LivingEntity's tick (Mob runs its goals here). */
    protected void standinAiStep() {}

    private void standinTrackPlayers() {
        List<ServerPlayer> now = new ArrayList<>();
        if (!removed && level instanceof ServerLevel sl) {
            // Only a flat circle around the entity is checked; the game's tracker also caps the
            // range by the view distance and needs the player to be tracking the entity's chunk.
            double range = type.m_20681_() * 16.0;
            for (ServerPlayer p : sl.m_6907_()) {
                if (p == this) continue;
                double dx = p.m_20185_() - x, dz = p.m_20189_() - z;
                if (dx * dx + dz * dz <= range * range) now.add(p);
            }
        }
        for (ServerPlayer p : new ArrayList<>(seenBy)) if (!now.contains(p)) { seenBy.remove(p); m_6452_(p); }
        for (ServerPlayer p : now) if (seenBy.add(p)) m_6457_(p);
    }

    // ---- hooks the mod overrides ----

    protected void m_8097_() {}
    /**
     * Only counts tickCount; the game's Entity.tick also runs baseTick, which handles fire, water,
     * portals and more.
     */
    public void m_8119_() { f_19797_++; }
    public void m_6083_() {
        deltaMovement = Vec3.f_82478_;
        m_8119_();
        standinFollowVehicle();
    }
    private void standinFollowVehicle() {
        // Places the passenger at the vehicle's height times 0.75, the game's default rider
        // offset, but leaves out the passenger's own riding offset, which the game adds.
        if (vehicle != null) m_6034_(vehicle.x, vehicle.y + vehicle.dimensions.f_20378_ * 0.75, vehicle.z);
    }
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}
    public void m_7350_(EntityDataAccessor<?> key) {}
    public void m_6457_(ServerPlayer player) {} // startSeenByPlayer
    public void m_6452_(ServerPlayer player) {} // stopSeenByPlayer
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {}
    @Nullable public Packet<ClientGamePacketListener> m_5654_() { return null; }
    public boolean m_6094_() { return false; }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    // ---- identity, level ----

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public boolean m_7306_(Entity other) { return this == other; }

    public void m_146870_() { // discard
        removed = true;
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
        standinTrackPlayers();
    }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    // ---- position, rotation, motion ----

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + dimensions.f_20378_ * scale; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos(m_146903_(), (int) Math.floor(y), m_146907_()); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_146903_() >> 4, m_146907_() >> 4); }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        f_19790_ = f_19854_ = x; f_19791_ = f_19855_ = y; f_19792_ = f_19856_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** move: {@link #standinMove}, marking that this tick's motion is done. */
    public void m_6478_(MoverType type, Vec3 by) {
        standinMove(by);
        movedThisTick = true;
    }
    /** position += by, stopped per axis (y, x, z) at the face of a solid block entered at the feet; a
     *  stopped axis loses its motion and landing sets onGround. An entity inside a block passes. */
    public void standinMove(Vec3 by) {
        double nx = x + by.f_82479_, ny = y + by.f_82480_, nz = z + by.f_82481_;
        Vec3 m = deltaMovement;
        if (!standinSolidAt(x, y, z)) {
            // Only the single block at the feet point is tested, unlike the game, which sweeps the
            // whole bounding box against block shapes and lets the entity step up.
            if (by.f_82480_ < 0) for (int b = (int) Math.ceil(y) - 1; b >= (int) Math.floor(ny); b--)
                if (standinSolidAt(x, b, z)) { ny = b + 1; m = new Vec3(m.f_82479_, 0, m.f_82481_); break; }
            if (by.f_82480_ != 0) onGround = ny > y + by.f_82480_;
            f_19862_ = false;
            if (standinSolidAt(nx, ny, z)) { nx = x; m = new Vec3(0, m.f_82480_, m.f_82481_); f_19862_ = true; }
            if (standinSolidAt(nx, ny, nz)) { nz = z; m = new Vec3(m.f_82479_, m.f_82480_, 0); f_19862_ = true; }
        }
        deltaMovement = m;
        m_6034_(nx, ny, nz);
    }
    private boolean standinSolidAt(double x, double y, double z) {
        return level != null && level.m_8055_(BlockPos.m_274561_(x, y, z)).standinBlocksMotion();
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) {}
    public void m_5618_(float yBodyRot) {}

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); f_19812_ = true; }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_274367_(float step) {} // step height: nothing collides here

    // ---- size, eyes, looking ----

    public void m_20124_(Pose pose) { this.pose = pose; }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    public void m_6210_() { dimensions = m_6972_(pose); eyeHeight = standinEyeHeight(pose, dimensions); }
    protected float standinEyeHeight(Pose pose, EntityDimensions d) { return d.f_20378_ * 0.85F; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float m_20205_() { return dimensions.f_20377_; }
    public AABB m_20191_() {
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }
    public float m_20192_() { return eyeHeight; }
    public double m_20188_() { return y + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }
    public Vec3 m_20299_(float partial) {
        return new Vec3(f_19790_ + (x - f_19790_) * partial, f_19791_ + (y - f_19791_) * partial + eyeHeight, f_19792_ + (z - f_19792_) * partial);
    }
    /** Unit look vector: yaw 0 looks to +z, yaw 90 to -x; pitch 90 looks down. */
    public Vec3 m_20252_(float partial) {
        double pitch = Math.toRadians(partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial);
        double yaw = Math.toRadians(partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    // ---- names ----

    public Component m_7755_() { return customName != null ? customName : Component.m_237115_(type.m_20675_()); }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(@Nullable Component name) { customName = name; }
    public boolean m_20151_() { return customNameVisible; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public boolean m_6052_() { return m_20151_(); }

    // ---- riding ----

    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored and no canRide or canAddPassenger check is made, unlike the
        // game, which refuses when force is false and either check fails.
        if (vehicle == this || vehicle == this.vehicle) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        standinFollowVehicle();
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; }
    }
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }

    // ---- NBT ----

    /** Forge's per-entity data kept with the entity's NBT ("ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Everything the stand-in keeps of this entity, then the entity's own addAdditionalSaveData. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes the type id and flat keys such as X and MX, unlike the game, where saveWithoutId
        // writes no id and keeps position, motion and rotation in Pos, Motion and Rotation lists.
        tag.m_128359_("id", type.standinName());
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MX", deltaMovement.f_82479_); tag.m_128347_("MY", deltaMovement.f_82480_); tag.m_128347_("MZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128379_("OnGround", onGround); tag.m_128379_("NoGravity", noGravity);
        // Kept as plain text, unlike the game, which stores the custom name as a JSON component.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    /** Reads what {@link #saveWithoutId} wrote, then the entity's own readAdditionalSaveData. */
    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        m_20334_(tag.m_128459_("MX"), tag.m_128459_("MY"), tag.m_128459_("MZ"));
        onGround = tag.m_128471_("OnGround"); noGravity = tag.m_128471_("NoGravity");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        persistentData = tag.m_128441_("ForgeData") ? tag.m_128469_("ForgeData") : null;
        m_7378_(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + ", id=" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
