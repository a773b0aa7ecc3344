// The example host: a server, and ChestShop, for one player typing lines.
package example;

import com.Acrobot.ChestShop.Events.PreTransactionEvent;
import com.Acrobot.ChestShop.Events.PreTransactionEvent.TransactionOutcome;
import com.Acrobot.ChestShop.Events.TransactionEvent.TransactionType;
import java.io.File;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;

public class ExampleHost extends Server implements Listener {
	public final Player player;
	public final Inventory chest = new Inventory(27);
	public final CraftingInventory grid = new CraftingInventory();
	private boolean unpaid;

	public ExampleHost(File pluginsFolder, String... args) {
		super(pluginsFolder);
		player = new Player(args[0], Arrays.asList(args).subList(1, args.length));
		getPluginManager().registerEvents(this, null);
	}

	// ChestShop's check, between the plug-in's two handlers.
	@EventHandler
	public void checkMoney(PreTransactionEvent event) {
		if (unpaid) event.setCancelled(TransactionOutcome.CLIENT_DOES_NOT_HAVE_ENOUGH_MONEY);
	}

	public static void main(String[] args) {
		ExampleHost host = new ExampleHost(new File("plugins"), args);
		for (Scanner in = new Scanner(System.in); in.hasNextLine();) host.run(in.nextLine());
	}

	public void run(String line) {
		String[] words = line.split(" ");
		switch (words[0]) {
		case "give": player.getInventory().addItem(items(words)); break;
		case "chest": chest.addItem(items(words)); break;
		case "craft": grid.setMatrix(items(words)); break;
		case "click":
			// A shift-click still crafts once here with no space check, whereas the game crafts as
			// many as fit.
			if (recipe() == null) break;
			CraftItemEvent craft = new CraftItemEvent(grid, player, words.length > 1);
			getPluginManager().callEvent(craft);
			if (craft.isCancelled()) break;
			player.getInventory().addItem(grid.getResult());
			ItemStack[] matrix = grid.getMatrix();
			for (int i = 0; i < matrix.length; i++) {
				if (matrix[i] != null && matrix[i].getAmount() > 1) matrix[i].setAmount(matrix[i].getAmount() - 1);
				else matrix[i] = null;
			}
			break;
		case "buy":
			PreTransactionEvent sale = new PreTransactionEvent(chest, player.getInventory(), new OfflinePlayer(words[2]), new Sign(words[2], words[1], "B 1", "Written Book"), TransactionType.BUY);
			sale.setStock(new ItemStack(Material.WRITTEN_BOOK, Integer.parseInt(words[1])));
			unpaid = words.length > 3;
			getPluginManager().callEvent(sale);
			if (sale.isCancelled()) player.sendMessage(sale.getTransactionOutcome().toString());
			else {
				chest.removeItem(sale.getStock());
				player.getInventory().addItem(sale.getStock());
			}
			break;
		default:
			if (line.startsWith("/")) dispatchCommand(player, line.substring(1));
		}
		// The preview of the recipe matched.
		grid.setResult(recipe() == null ? null : recipe().getResult());
		// Fired after every typed line and only when a recipe matches, whereas Bukkit fires it
		// whenever the grid changes, even with no match.
		if (recipe() != null) getPluginManager().callEvent(new PrepareItemCraftEvent(grid, Collections.singletonList(player)));
		System.out.println("player " + player.getInventory() + "\nchest " + chest + "\ngrid " + grid);
	}

	private ShapelessRecipe recipe() {
		List<Material> types = new ArrayList<>();
		for (ItemStack item : grid.getMatrix()) if (item != null) types.add(item.getType());
		// Counts per type are not compared, so grid items A, A, B match ingredients A, B, B, which
		// Bukkit would not accept.
		for (ShapelessRecipe recipe : getRecipes()) if (types.size() == recipe.getIngredientList().size() && types.containsAll(recipe.getIngredientList())) return recipe;
		return null;
	}

	// Each item is TYPE:AMOUNT, then a written book's author or another item's data.
	private static ItemStack[] items(String[] words) {
		ItemStack[] items = new ItemStack[words.length - 1];
		for (int i = 1; i < words.length; i++) {
			String[] parts = words[i].split(":");
			String extra = parts.length > 2 ? parts[2] : null;
			boolean book = parts[0].equals("WRITTEN_BOOK");
			items[i - 1] = new ItemStack(Material.valueOf(parts[0]), Integer.parseInt(parts[1]), book || extra == null ? 0 : Byte.parseByte(extra), book ? extra : null);
		}
		return items;
	}
}
