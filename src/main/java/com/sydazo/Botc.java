package com.sydazo;

import com.sydazo.block.NobleChairBlock;
import com.sydazo.block.NobleChairBlockEntity;
import com.sydazo.block.RoomPlaqueBlock;
import com.sydazo.block.RoomPlaqueBlockEntity;
import com.sydazo.block.SeatEntity;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Botc.MODID)
public class Botc {
    public static final String MODID = "botc";

    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredBlock<NobleChairBlock> NOBLE_CHAIR_BLOCK =
            BLOCKS.register("noble_chair", rl -> new NobleChairBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.5F)
                            .setId(ResourceKey.create(Registries.BLOCK, rl))
            ));
    public static final DeferredItem<BlockItem> NOBLE_CHAIR_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("noble_chair", NOBLE_CHAIR_BLOCK);

    public static final net.neoforged.neoforge.registries.DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT_ENTITY =
            ENTITY_TYPES.register("seat", registryKey ->
                    EntityType.Builder.<SeatEntity>of(SeatEntity::new, MobCategory.MISC)
                            .sized(0.001f, 0.001f)
                            .noSummon()
                            .clientTrackingRange(8)
                            .build(ResourceKey.create(Registries.ENTITY_TYPE, registryKey)));

    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<NobleChairBlockEntity>> NOBLE_CHAIR_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("noble_chair", () -> new BlockEntityType<>(
                    NobleChairBlockEntity::new,
                    Set.of(NOBLE_CHAIR_BLOCK.get())
            ));

    public static final DeferredBlock<RoomPlaqueBlock> ROOM_PLAQUE_BLOCK =
            BLOCKS.register("room_plaque", rl -> new RoomPlaqueBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0F)
                            .setId(ResourceKey.create(Registries.BLOCK, rl))
            ));
    public static final DeferredItem<BlockItem> ROOM_PLAQUE_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("room_plaque", ROOM_PLAQUE_BLOCK);
    public static final net.neoforged.neoforge.registries.DeferredHolder<BlockEntityType<?>, BlockEntityType<RoomPlaqueBlockEntity>> ROOM_PLAQUE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("room_plaque", () -> new BlockEntityType<>(
                    RoomPlaqueBlockEntity::new,
                    Set.of(ROOM_PLAQUE_BLOCK.get())
            ));

    public static final DeferredItem<Item> GRIMOIRE = ITEMS.registerSimpleItem("grimoire", new Item.Properties());

    public static final net.neoforged.neoforge.registries.DeferredHolder<CreativeModeTab, CreativeModeTab> BOTC_TAB = CREATIVE_MODE_TABS.register(
            "botc_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.botc"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> GRIMOIRE.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        output.accept(NOBLE_CHAIR_BLOCK_ITEM.get());
                        output.accept(ROOM_PLAQUE_BLOCK_ITEM.get());
                    }).build());

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public Botc(IEventBus modEventBus, ModContainer modContainer) {
        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Register to the mod event bus so blocks get registered
        BLOCKS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // Register ourselves for server and other game events we are interested in.
        // Note that this is necessary if and only if we want *this* class (Botc) to respond directly to events.
        // Do not add this line if there are no @SubscribeEvent-annotated functions in this class, like onServerStarting() below.
        NeoForge.EVENT_BUS.register(this);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Register network payload handlers
        modEventBus.addListener(this::registerPayloads);
        
        // Register commands
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        
        // Register player join event
        NeoForge.EVENT_BUS.addListener(this::onPlayerJoin);
        
        // Register player leave event
        NeoForge.EVENT_BUS.addListener(this::onPlayerLeave);

        // Right-click a noble chair with a player skull to place the skull on the chair.
        NeoForge.EVENT_BUS.addListener(Botc::onRightClickBlock);

        // Chat mute: chat messages
        NeoForge.EVENT_BUS.addListener(ChatMuteHandler::onServerChat);
        // Chat mute: commands
        NeoForge.EVENT_BUS.addListener(ChatMuteHandler::onCommand);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Some common setup code
        LOGGER.info("HELLO FROM COMMON SETUP");

        if (Config.LOG_DIRT_BLOCK.getAsBoolean()) {
            LOGGER.info("DIRT BLOCK >> {}", BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));
        }

        LOGGER.info("{}{}", Config.MAGIC_NUMBER_INTRODUCTION.get(), Config.MAGIC_NUMBER.getAsInt());

        Config.ITEM_STRINGS.get().forEach((item) -> LOGGER.info("ITEM >> {}", item));
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
    }
    
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(MODID);
        // vote: server sends vote updates to the client
        registrar.playToClient(VotePayload.TYPE, VotePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientVoteData.update(payload.votes())));
        // setup screen: server sends open-screen command to client; client sends composition to server
        registrar.playToClient(OpenSetupScreenPayload.TYPE, OpenSetupScreenPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientScreenHandler.openSetupScreen(payload)));
        // head sync: noble chair heads
        registrar.playToClient(HeadSyncPayload.TYPE, HeadSyncPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> HeadSyncHandler.handle(payload)));
        registrar.playToServer(SetCompositionPayload.TYPE, SetCompositionPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (mayEditGame(ctx.player())) GameManager.setComposition(payload.roleNames(), payload.facadeNames());
                }));
        // composition sync: client stores the role composition and facades and marks itself as storyteller
        registrar.playToClient(SyncCompositionPayload.TYPE, SyncCompositionPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    Set<BotcRole> comp = new LinkedHashSet<>();
                    if (payload.roleNames() != null) {
                        for (String rn : payload.roleNames()) {
                            try { comp.add(BotcRole.valueOf(rn)); } catch (IllegalArgumentException ignored) {}
                        }
                    }
                    ClientGameData.setComposition(comp);
                    // Populate facade map.
                    Map<String, String> facades = new LinkedHashMap<>();
                    if (payload.roleNames() != null) {
                        int n = Math.min(payload.roleNames().size(),
                                payload.facadeNames() != null ? payload.facadeNames().size() : 0);
                        for (int i = 0; i < n; i++) {
                            String rn = payload.roleNames().get(i);
                            String fn = payload.facadeNames().get(i) != null ? payload.facadeNames().get(i) : "";
                            facades.put(rn, fn);
                        }
                    }
                    ClientGameData.setCompositionFacades(facades);
                    ClientGameData.setStoryteller(true);
                }));
        // game reset: server tells all clients to clear all cached game state
        registrar.playToClient(GameResetPayload.TYPE, GameResetPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientGameData.reset()));
        // dead roles: dead role names and roles that still have a ghost vote
        registrar.playToClient(DeadRolesPayload.TYPE, DeadRolesPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientGameData.setDeadRoles(payload.deadRoleNames(), payload.rolesWithGhostVote())));
        // ghost votes: ghost vote status update
        registrar.playToClient(GhostVotePayload.TYPE, GhostVotePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientGhostVoteData.update(payload.ghostVotes())));
        // role assignment: server tells the player their role and base role
        registrar.playToClient(RoleAssignPayload.TYPE, RoleAssignPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    try {
                        try { ClientGameData.setBaseRole(BotcRole.valueOf(payload.baseRoleName())); }
                        catch (IllegalArgumentException ignored) { ClientGameData.setBaseRole(null); }
                        try { ClientGameData.setMyRole(BotcRole.valueOf(payload.roleName())); }
                        catch (IllegalArgumentException ignored) { ClientGameData.setMyRole(null); }
                        if (ClientGameData.getMyRole() == BotcRole.BANSHEE) {
                            try { ClientGameData.setMyFacadeName(payload.facadeName()); } catch (Exception ignored) { ClientGameData.setMyFacadeName(null); }
                        } else {
                            ClientGameData.setMyFacadeName(null);
                        }
                        ClientGameData.setShowRole(true);
                    } catch (Exception e) {
                        // Ignore to avoid uncaught exceptions on the client.
                    }
                }));
        // player count: server broadcasts alive/total player counts
        registrar.playToClient(PlayerCountPayload.TYPE, PlayerCountPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientGameData.setPlayerCount(payload.alive(), payload.total())));
        // assign screen: server opens the role-assignment menu for the storyteller
        registrar.playToClient(OpenAssignScreenPayload.TYPE, OpenAssignScreenPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> ClientScreenHandler.openAssignScreen(payload, false)));
        // save assignments: client (storyteller) sends manual role assignments back to server
        registrar.playToServer(SaveAssignmentsPayload.TYPE, SaveAssignmentsPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (mayEditGame(ctx.player()))
                        GameManager.applyAssignments(payload.playerUuids(), payload.roleNames(), payload.facadeRoleNames());
                }));
        // seat screen: server opens the chair-to-player assignment menu for the storyteller
        registrar.playToClient(OpenSeatScreenPayload.TYPE, OpenSeatScreenPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientScreenHandler.openSeatScreen(payload)));
        // save seat assignments: client (storyteller) sends chair→player UUID mapping to server
        registrar.playToServer(SaveSeatAssignmentsPayload.TYPE, SaveSeatAssignmentsPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (mayEditGame(ctx.player()))
                        GameManager.applySeatAssignments(payload.chairXs(), payload.chairYs(), payload.chairZs(),
                            payload.assignedPlayerUuids());
                }));
        // storyteller role sync: player->role assignments
        registrar.playToClient(StorytellerRoleSyncPayload.TYPE, StorytellerRoleSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setRolePlayerMap(payload.playerNames(), payload.roleNames(), payload.facadeRoleNames())));
        // fortune teller decoy sync: seer names and their decoy names
        registrar.playToClient(FortuneTellerDecoyPayload.TYPE, FortuneTellerDecoyPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setFortuneTellerDecoys(payload.seerNames(), payload.decoyNames())));
        // Meeting sync: active state and named players
        registrar.playToClient(MeetingPayload.TYPE, MeetingPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setMeeting(payload.active() == 1, payload.namedPlayers())));
        // Poison sync: which players are poisoned
        registrar.playToClient(PoisonSyncPayload.TYPE, PoisonSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setPoisonedPlayerNames(payload.poisonedPlayerNames())));
        // Curse sync: which players are cursed
        registrar.playToClient(CurseSyncPayload.TYPE, CurseSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setCursedPlayerNames(payload.cursedPlayerNames())));
        // Night counter + day/night phase sync.
        registrar.playToClient(NightCounterPayload.TYPE, NightCounterPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> {
                ClientGameData.setNightCounter(payload.night());
                ClientGameData.setIsDay(payload.isDay());
            }));
        // Protected sync: which players are protected
        registrar.playToClient(ProtectedSyncPayload.TYPE, ProtectedSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setProtectedPlayerNames(payload.protectedPlayerNames())));
        // Targeted sync: which players are targeted
        registrar.playToClient(TargetedSyncPayload.TYPE, TargetedSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setTargetedPlayerNames(payload.targetedPlayerNames())));
        // Timer sync: countdown end time or paused state
        registrar.playToClient(
            TimerPayload.TYPE,
            TimerPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setTimer(payload.endTimeMillis(), payload.paused(), payload.pausedRemainingMillis()))
        );

        // Faucheuse token sync: token counts per player
        registrar.playToClient(
            FaucheuseTokenSyncPayload.TYPE,
            FaucheuseTokenSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setFaucheuseTokens(payload.playerNames(), payload.tokenCounts()))
        );
        // Butler master selection: update which Butler→Master mapping is active
        registrar.playToClient(ButlerMasterSyncPayload.TYPE, ButlerMasterSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setButlerMasters(payload.butlerNames(), payload.masterNames())));
        // Acid sync: which players are affected by acid
        registrar.playToClient(AcidSyncPayload.TYPE, AcidSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setAcidPlayers(payload.acidPlayerNames())));
        // Devourer stomach sync: camps and player names
        registrar.playToClient(DevourerStomachSyncPayload.TYPE, DevourerStomachSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setDevourerStomach(payload.camps(), payload.playerNames())));
        // Want-to-speak sync: which players want to speak
        registrar.playToClient(WantsToSpeakPayload.TYPE, WantsToSpeakPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setWantsToSpeak(payload.playerUuids())));
        // Vigomortis sync: preserved player names
        registrar.playToClient(
            VigomortisSyncPayload.TYPE,
            VigomortisSyncPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setVigomortisPreservedNames(payload.playerNames()))
        );
        // Chat mute: update local player's chat-muted state
        registrar.playToClient(ChatMutePayload.TYPE, ChatMutePayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setChatMuted(payload.muted())));
        // Voice mute: update local player's voice-muted state
        registrar.playToClient(
            VoiceSelfMutePayload.TYPE,
            VoiceSelfMutePayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientGameData.setVoiceMuted(payload.muted()))
        );

        // Imp transfer pending state
        registrar.playToClient(ImpTransferPendingPayload.TYPE, ImpTransferPendingPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientGameData.setPendingImpTransfer(payload.pending())));

        // Per-player voice mute state: UUIDs, names and flags
        registrar.playToClient(VoiceMuteStatePayload.TYPE, VoiceMuteStatePayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() ->
                ClientScreenHandler.updateVoiceMuteState(
                    payload.uuids(), payload.names(), payload.flags())));

        // Open the voice mute screen
        registrar.playToClient(OpenVoiceMuteScreenPayload.TYPE, OpenVoiceMuteScreenPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(
                ClientScreenHandler::openVoiceMuteScreen));

        // Toggle voice mute for one player
        registrar.playToServer(VoiceMuteTogglePayload.TYPE, VoiceMuteTogglePayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
                // Require storyteller, spectator or operator permission
                if (!GameManager.isStoryteller(sp.getUUID())
                        && !GameManager.isSpectator(sp.getUUID())
                        && !sp.hasPermissions(2)) return;
                try {
                    java.util.UUID target = java.util.UUID.fromString(payload.targetUuid());
                    VoiceMuteManager.toggle(sp.getServer(), target);
                } catch (IllegalArgumentException ignored) {}
            }));

        // Mute or unmute all players
        registrar.playToServer(VoiceMuteAllPayload.TYPE, VoiceMuteAllPayload.STREAM_CODEC,
            (payload, ctx) -> ctx.enqueueWork(() -> {
                if (!(ctx.player() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
                // Require storyteller, spectator or operator permission
                if (!GameManager.isStoryteller(sp.getUUID())
                        && !GameManager.isSpectator(sp.getUUID())
                        && !sp.hasPermissions(2)) return;
                if (payload.mute() == 1) {
                    VoiceMuteManager.muteAll(sp.getServer());
                } else {
                    VoiceMuteManager.unmuteAll(sp.getServer());
                }
            }));
    }

    /** Only the storyteller or an operator may send what the setup, assign and seat screens save. */
    private static boolean mayEditGame(Player sender) {
        return GameManager.isStoryteller(sender.getUUID()) || sender.hasPermissions(2);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        VoteCommands.register(event.getDispatcher());
        BotcCommands.register(event.getDispatcher());
    }

    private void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            VoteManager.syncToPlayer(player);
            GameManager.syncGhostVoteToAll();
            GameManager.syncRoleToPlayer(player);
            GameManager.syncPlayerCountToAll();
            GameManager.syncTimerToAll();
            // If the storyteller just joined, re-send them the current player→role mapping.
            GameManager.syncAssignmentsToStoryteller();
            // Sync tab list and voice mute state.
            if (player.getServer() != null) {
                GameManager.syncTabListToConnected(
                        player.getServer(),
                        player.getServer().getPlayerList().getPlayerCount(),
                        null);
                // Refresh the voice mute list for admins
                VoiceMuteManager.syncToAdmins(player.getServer());
                // Inform the joining player of their own current mute state.
                VoiceMuteManager.syncSelfMuteTo(player.getServer(), player.getUUID());
            }
        }
    }

    private void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player && player.getServer() != null) {
            // The leaving player is still counted, so subtract one.
            int connected = player.getServer().getPlayerList().getPlayerCount() - 1;
            GameManager.syncTabListToConnected(player.getServer(), connected, player.getUUID());
            // Refresh the voice mute list for admins
            VoiceMuteManager.syncToAdmins(player.getServer());
        }
    }

    /**
     * When a player right-clicks a Noble Chair with a player skull in hand
     * without sneaking, the skull is placed on the chair if it has no head yet.
     */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!(level.getBlockState(pos).getBlock() instanceof NobleChairBlock)) return;
        Player player = event.getEntity();

        ItemStack held = player.getMainHandItem();

        // Cancel the event whenever a skull is held so the block's use() never fires
        // when the player intends to place a head.
        if (!NobleChairBlock.isSkull(held)) return;
        event.setCanceled(true);

        if (level.isClientSide) return;

        if (!(level.getBlockEntity(pos) instanceof NobleChairBlockEntity chairBE)) return;

        if (player.isShiftKeyDown() || chairBE.hasHead()) return;

        // Place the skull (one item) onto the chair.
        chairBE.setHeadStack(held.copyWithCount(1));
        if (!player.isCreative()) {
            held.shrink(1);
        }
    }
}
