/*
 * The uncrafting table block. Its LIT state, switched by the block entity while it works, makes it
 * give light. On the server it ticks its block entity, a right-click opens the table's menu and
 * sends the opening player the current preview, and removing it forgets the table's selected
 * recipe index (its contents drop with the block entity).
 */
package net.mcreator.ardasuncraftingtable.block;

import net.mcreator.ardasuncraftingtable.block.entity.UncraftingTableBlockEntity;
import net.mcreator.ardasuncraftingtable.init.ArdasUncraftingTableModBlockEntities;
import net.mcreator.ardasuncraftingtable.procedures.UncraftingLogicProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class UncraftingTableBlock extends BaseEntityBlock {
	public static final BooleanProperty LIT = BlockStateProperties.LIT;

	public UncraftingTableBlock(Properties properties) {
		super(properties.strength(2.5F).lightLevel(state -> state.getValue(LIT) ? 13 : 0));
		this.registerDefaultState(this.stateDefinition.any().setValue(LIT, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LIT);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new UncraftingTableBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		return level.isClientSide() ? null
				: createTickerHelper(type, ArdasUncraftingTableModBlockEntities.UNCRAFTING_TABLE, UncraftingTableBlockEntity::serverTick);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer
				&& level.getBlockEntity(pos) instanceof UncraftingTableBlockEntity table) {
			serverPlayer.openMenu(table);
			UncraftingLogicProcedure.syncPreviewToPlayer(serverLevel, serverPlayer, pos, table.getItem(0));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		UncraftingLogicProcedure.forgetBlock(level, pos);
	}
}
