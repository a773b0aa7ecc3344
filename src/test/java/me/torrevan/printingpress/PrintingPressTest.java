/*
 * Drives the PrintingPress plug-in end to end through ExampleHost and checks the replies and
 * inventories that result. Each test calls start to build a fresh host, which means a new player,
 * inventory, chest and grid. The first word given to start is the player's name and the rest are
 * permissions. It then types host lines (give, chest, craft, click, buy, /command) and asserts the
 * last chat message or the printed contents. All hosts in one test share the same temporary
 * plugins folder, so a config.yml written before start is loaded. Expected strings follow the
 * stubs' ItemStack format: TYPE:AMOUNT, then the author or a nonzero data value.
 */
package me.torrevan.printingpress;

import static org.junit.Assert.*;

import example.ExampleHost;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.Material;
import org.bukkit.inventory.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PrintingPressTest {
	/**
	 * The chest holds a book by Alice plus materials for both recipes: one quill, and two each of
	 * book, feather and ink sack.
	 */
	static final String SHOP = "chest WRITTEN_BOOK:1:Alice BOOK_AND_QUILL:1 BOOK:2 FEATHER:2 INK_SACK:2";
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	ExampleHost host;

	// Starts a player (name, permissions), types the lines and gives the last message.
	String start(String player, String... lines) {
		// Each call replaces host, so every earlier item and message is gone.
		host = new ExampleHost(plugins.getRoot(), player.split(" "));
		return type(lines);
	}

	String type(String... lines) {
		for (String line : lines) host.run(line);
		List<String> messages = host.player.getMessages();
		// This is the last message of the whole list, so a line that sends nothing returns the
		// previous reply again, or "" if there was never one.
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
	}

	@Test
	public void startRegistersRecipesAndListener() {
		start("Steve", "craft WRITTEN_BOOK:1:Steve BOOK_AND_QUILL:1");
		// Both recipes give two copies: one from a book and quill, the other from a book plus ink
		// sack and feather.
		assertEquals("[[WRITTEN_BOOK, BOOK_AND_QUILL] -> WRITTEN_BOOK:2, [WRITTEN_BOOK, BOOK, INK_SACK, FEATHER] -> WRITTEN_BOOK:2]", host.getRecipes().toString());
		// The preview takes its author from the book in the grid.
		assertEquals("WRITTEN_BOOK:2:Steve", host.grid.getResult().toString());
	}

	@Test
	public void copybookCopiesTheHeldBook() {
		assertEquals("§aYour book has been copied 2 times.", start("Steve", "give WRITTEN_BOOK:1:Steve BOOK:2 INK_SACK:2 FEATHER:2", "/copybook 2"));
		// Each copy uses one book, ink sack and feather, so all six materials are gone and two
		// copies join the original.
		assertEquals("[WRITTEN_BOOK:1:Steve, WRITTEN_BOOK:1:Steve, WRITTEN_BOOK:1:Steve]", host.player.getInventory() + "");
	}

	@Test
	public void copybookRefusals() {
		List<String> console = new ArrayList<>();
		assertEquals("§cYou must be holding a Writen Book you want copied.", start("Steve", "/copybook"));
		// The console here is a plain CommandSender lambda, not a Player.
		host.dispatchCommand(console::add, "copybook");
		assertEquals("[You cannot use this command]", console.toString());
		// The inventory is empty, so Alice's book lands in slot 0, which is the held slot.
		assertEquals("§cCould not parse x as an integer", type("give WRITTEN_BOOK:1:Alice", "/copybook x"));
		assertEquals("§cAmount cannot be less than or equal to 0", type("/copybook 0"));
		// Steve lacks pp.copyothers, so Alice's book is refused.
		assertEquals("§cYou can't copy other player's books!", type("/copybook"));
		// This player holds no books or feathers, and the ink sacks carry data 1.
		assertEquals("§cYou do not have enough books or inksacks or feathers ", start("Steve pp.copyothers", "give WRITTEN_BOOK:1:Alice INK_SACK:4:1", "/copybook 4"));
		Inventory inventory = host.player.getInventory();
		// Slots 2 to 4 get the materials, then every free slot is filled so that none is left.
		type("give BOOK:4 FEATHER:4 INK_SACK:4");
		while (inventory.firstEmpty() != -1) inventory.addItem(new ItemStack(Material.BOOK_AND_QUILL));
		assertEquals("§cYou don't have enough inventory space for that.", type("/copybook 4"));
		// The refusal consumed nothing.
		assertEquals("BOOK:4 INK_SACK:4 FEATHER:4", inventory.getItem(2) + " " + inventory.getItem(3) + " " + inventory.getItem(4));
	}

	@Test
	public void changeAuthorSetsTheAuthorWithColours() {
		// With pp.authCol, & codes become § codes, \& stays a literal &, and \\ becomes one
		// backslash; the words are joined again with spaces.
		start("Steve pp.changeauthor pp.authCol", "give WRITTEN_BOOK:1:Steve", "/changeAuthor &cJane&l \\&x a\\\\b");
		assertEquals("[WRITTEN_BOOK:1:§cJane§l &x a\\b]", host.player.getInventory() + "");
		assertEquals("Please specify an author", type("/changeAuthor"));
		assertEquals("§cYou must be holding a Writen Book you want copied.", start("Steve pp.changeauthor", "/changeAuthor Jane"));
		type("give WRITTEN_BOOK:1:Steve", "/changeAuthor &cJane");
		// Without pp.authCol the & codes stay as typed.
		assertEquals("[WRITTEN_BOOK:1:&cJane]", host.player.getInventory() + "");
		start("Steve", "give WRITTEN_BOOK:1:Steve", "/changeAuthor Jane");
		// Without pp.changeauthor the book is unchanged and no message is sent at all.
		assertEquals("[WRITTEN_BOOK:1:Steve] []", host.player.getInventory() + " " + host.player.getMessages());
	}

	@Test
	public void craftingPreviewNeedsTheRightToCopy() {
		start("Steve", "craft WRITTEN_BOOK:1:Alice BOOK:1 INK_SACK:1 FEATHER:1");
		// Steve may not copy Alice's book, so the preview is cleared.
		assertNull(host.grid.getResult());
	}

	@Test
	public void craftingMakesCopies() {
		start("Steve", "craft WRITTEN_BOOK:1:Steve BOOK_AND_QUILL:1", "click");
		// One click gives the player a single copy, keeps the original in the grid and uses up the
		// quill; the grid no longer matches a recipe, so the preview is null.
		assertEquals("[WRITTEN_BOOK:1:Steve] [WRITTEN_BOOK:1:Steve, null] -> null", host.player.getInventory() + " " + host.grid);
		start("Steve", "craft WRITTEN_BOOK:1:Steve BOOK:2 INK_SACK:2 FEATHER:2", "click shift");
		// A shift-click leaves four written books in the inventory and empties the whole grid,
		// original included.
		assertEquals("4 [null, null, null, null] -> null", host.player.getInventory().all(Material.WRITTEN_BOOK).size() + " " + host.grid);
		start("Steve", "craft WRITTEN_BOOK:1:Steve BOOK:2 INK_SACK:2 FEATHER:2");
		while (host.player.getInventory().firstEmpty() < 34) type("give BOOK:1");
		// Slots 0 to 33 are now full and only 34 and 35 are free, so a single copy is made and one
		// set of materials is left in the grid.
		type("click shift");
		assertEquals("[null, BOOK:1, INK_SACK:1, FEATHER:1] -> null", host.grid + "");
	}

	@Test
	public void refusedCraftLeavesTheGrid() {
		start("Steve", "craft WRITTEN_BOOK:1:Alice BOOK_AND_QUILL:1", "click");
		// After a refused craft the player gets nothing and the grid keeps both items.
		assertEquals("[] [WRITTEN_BOOK:1:Alice, BOOK_AND_QUILL:1] -> null", host.player.getInventory() + " " + host.grid);
	}

	@Test
	public void shopSellsCopies() {
		start("Steve", SHOP, "buy 2 Alice");
		// Two copies are made from the chest: one uses the quill, the other one book, feather and
		// ink sack; the original stays.
		assertEquals("[WRITTEN_BOOK:2:Alice] [WRITTEN_BOOK:1:Alice, BOOK:1, FEATHER:1, INK_SACK:1]", host.player.getInventory() + " " + host.chest);
	}

	@Test
	public void shopOutcomes() {
		assertEquals("NOT_ENOUGH_SPACE_IN_INVENTORY", start("Steve", "chest WRITTEN_BOOK:1:Alice BOOK:2 FEATHER:2 INK_SACK:2:4", "buy 40 Alice"));
		assertEquals("INVALID_SHOP", type("buy 1 Bob"));
		// This chest has no quill, and its ink sacks carry data 4.
		assertEquals("NOT_ENOUGH_STOCK_IN_CHEST", type("buy 1 Alice"));
		// None of the three refusals changed the chest.
		assertEquals("[WRITTEN_BOOK:1:Alice, BOOK:2, FEATHER:2, INK_SACK:2:4]", host.chest + "");
	}

	@Test
	public void shopCanBeTurnedOff() throws Exception {
		// The folder name must match the plug-in's name in plugin.yml, because Server reads
		// name/config.yml from there.
		Files.write(plugins.newFolder("PrintingPress").toPath().resolve("config.yml"), "ChestShopInterface: false".getBytes());
		start("Steve", SHOP, "buy 1 Alice");
		// With the shop part off, the host's own sale simply moves the chest's one written book to
		// the player.
		assertEquals("[BOOK_AND_QUILL:1, BOOK:2, FEATHER:2, INK_SACK:2]", host.chest + "");
	}

	@Test
	public void shopRefundsACancelledSale() {
		assertEquals("CLIENT_DOES_NOT_HAVE_ENOUGH_MONEY", start("Steve", SHOP, "buy 2 Alice unpaid"));
		// On a cancelled sale the used materials come back, and the stub addItem does not merge:
		// the quill refills its emptied slot, and the book, ink sack and feather take new slots.
		assertEquals("[WRITTEN_BOOK:1:Alice, BOOK_AND_QUILL:1, BOOK:1, FEATHER:1, INK_SACK:1, BOOK:1, INK_SACK:1, FEATHER:1]", host.chest + "");
		start("Steve", "chest WRITTEN_BOOK:1:Alice BOOK_AND_QUILL:5", "buy 2 Alice unpaid");
		// Two quills are used and then returned as a separate stack of 2 beside the 3 left.
		assertEquals("[WRITTEN_BOOK:1:Alice, BOOK_AND_QUILL:3, BOOK_AND_QUILL:2]", host.chest + "");
	}
}
