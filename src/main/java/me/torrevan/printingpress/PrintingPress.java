/*
 * Lets players duplicate written books through two shapeless crafting recipes, the /copybook
 * command and ChestShop purchases, and lets permitted players set a held book's author. Every copy
 * path asks canCopy, which allows the book's own author or an online holder of pp.copyothers.
 * Crafting runs in two steps: the prepare handler shows or blanks the result, then the craft
 * handler sets the real amounts and grid. For shop purchases the LOWEST handler takes materials
 * and raises the chest's master book stack, recording the books and quills taken in quants. The
 * MONITOR handler then reads and removes that entry and resets the master book to one.
 */
package me.torrevan.printingpress;

import com.Acrobot.ChestShop.Events.PreTransactionEvent;
import com.Acrobot.ChestShop.Events.PreTransactionEvent.TransactionOutcome;
import com.Acrobot.ChestShop.Events.TransactionEvent.TransactionType;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class PrintingPress extends JavaPlugin implements Listener {
	/**
	 * Keyed by the event object, so an entry only links the LOWEST and MONITOR handlers of the
	 * same purchase; the MONITOR handler removes it on both of its paths.
	 */
	HashMap<PreTransactionEvent, Integer> quants = new HashMap<PreTransactionEvent, Integer>();
	 @Override
	public void onEnable() {
		ItemStack res = new ItemStack(Material.WRITTEN_BOOK);
		// The recipe result only shows two books; recipeEvent replaces the actual result and grid
		// amounts when the craft happens.
		res.setAmount(2);
		ShapelessRecipe r = new ShapelessRecipe(res).addIngredient(Material.WRITTEN_BOOK).addIngredient(Material.BOOK_AND_QUILL);
		getServer().addRecipe(r);
		r = new ShapelessRecipe(res).addIngredient(Material.WRITTEN_BOOK).addIngredient(Material.BOOK).addIngredient(Material.INK_SACK).addIngredient(Material.FEATHER);
		getServer().addRecipe(r);
		getServer().getPluginManager().registerEvents(this, this);
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player)){
			sender.sendMessage("You cannot use this command");
			return true;
		}
		Player player = (Player) sender;
		if (command.getName().equalsIgnoreCase("copybook")) {
			ItemStack inHand = player.getItemInHand();
			if (inHand.getType() != Material.WRITTEN_BOOK) {
				player.sendMessage(ChatColor.RED
						+ "You must be holding a Writen Book you want copied.");
				return true;
			}
			int quantity=1;
			if(args.length >= 1){
				try {
					quantity = Integer.parseInt(args[0]);
					if(quantity <= 0){
						sender.sendMessage(ChatColor.RED + "Amount cannot be less than or equal to 0");
						return true;
					}
				} catch (Exception e) {
					sender.sendMessage(ChatColor.RED + "Could not parse " + args[0] + " as an integer");
					return true;
				}
			}
			if(!canCopy(player, inHand)){
				sender.sendMessage(ChatColor.RED + "You can't copy other player's books!");
				return true;
			}
			Inventory inv = player.getInventory();
			// Bit flags: 1 = books, 2 = ink sacks, 4 = feathers missing
			int issues = (inv.contains(Material.BOOK, quantity)?0:1) + (inv.containsAtLeast(new ItemStack(Material.INK_SACK), quantity)?0:2) + (inv.contains(Material.FEATHER, quantity)?0:4);
			if(issues > 0){
				String message = ChatColor.RED + "You do not have enough ";
				if(issues%2 == 1)message+="books or ";
				if(issues / 2 % 2 == 1)message+="inksacks or ";
				if(issues / 4 % 2 == 1)message+="feathers or ";
				// Cutting three characters drops the trailing "or " after the last item; e.g.
				// issues 5 sets bits 1 and 4, giving "books or feathers".
				sender.sendMessage(message.substring(0, message.length() - 3));
				return true;
			}
			// Materials are taken before the space check, so the failed-space branch below must
			// return all three.
			inv.removeItem(new ItemStack(Material.BOOK, quantity), new ItemStack(Material.INK_SACK, quantity), new ItemStack(Material.FEATHER, quantity));
			int count = 0;
			// Counts empty slots 0 to 35, because each copy below is added one at a time and
			// is counted as needing its own slot.
			for(int i = 0; i < 36; i ++){
				if(player.getInventory().getItem(i) == null || player.getInventory().getItem(i).getType() == Material.AIR)count++;
			}
			if(count < quantity){
				sender.sendMessage(ChatColor.RED + 
						"You don't have enough inventory space for that.");
				// Hands back the materials already taken.
				inv.addItem(new ItemStack(Material.BOOK, quantity));
				inv.addItem(new ItemStack(Material.INK_SACK, quantity));
				inv.addItem(new ItemStack(Material.FEATHER, quantity));
				return true;
			}
			// Each clone carries the held stack's meta and amount, and is added separately so that
			// each copy is matched against one counted empty slot.
			for(int i = 0; i < quantity; i ++)player.getInventory().addItem(inHand.clone());
			player.sendMessage(ChatColor.GREEN
					+ "Your book has been copied " + quantity + " times.");
		}
		else if(command.getName().equalsIgnoreCase("changeAuthor")){
			// Players without the permission get no message.
			if(!player.hasPermission("pp.changeauthor"))return true;
			ItemStack inHand = player.getItemInHand();
			if(inHand.getType() != Material.WRITTEN_BOOK){
				player.sendMessage(ChatColor.RED + 
						"You must be holding a Writen Book you want copied.");
				return true;
			}
			if(args.length == 0){
				player.sendMessage("Please specify an author");
				return true;
			}
			String author = "";
			for(int i = 0; i < args.length; i ++){
				// Every word gets a leading space, so even an & at the very start has a
				// non-backslash character before it for the colour regex; trim removes that space
				// afterwards.
				author += " " + args[i];
			}
			if(player.hasPermission("pp.authCol")) {
				// Turn unescaped &x into colour codes, then resolve backslash escapes
				author = author.replaceAll("([^\\\\](\\\\\\\\)*)&(.)", "$1§$3").replaceAll("([^\\\\](\\\\\\\\)*)&(.)", "$1§$3").replaceAll("(([^\\\\])\\\\((\\\\\\\\)*))&(.)", "$2$3&$5").replaceAll("\\\\\\\\", "\\\\");
			}
			author = author.trim();
			BookMeta meta = (BookMeta) inHand.getItemMeta();
			meta.setAuthor(author);
			inHand.setItemMeta(meta);
		}
		return true;
	}
	@EventHandler
	public void prepareRecipeEvent(PrepareItemCraftEvent cie){
		ItemStack is = null;
		// The last written book in the grid is used, and the recipe itself is not checked, so this
		// applies to any craft whose grid holds a written book.
		for(ItemStack temp : cie.getInventory().getMatrix()){
			if(temp!=null && temp.getType()!=Material.AIR)
			{
				if(temp.getType() == Material.WRITTEN_BOOK){
					is = temp;
				}
			}
		}
		if(is == null)return;
		is = is.clone();
		is.setAmount(2);
		// The first viewer is cast to Player; a null result hides the output so an unauthorised
		// copy cannot be taken.
		cie.getInventory().setResult(canCopy((Player)cie.getViewers().get(0), is)?is:null);
	}
	@EventHandler
	public void recipeEvent(CraftItemEvent cie)
	{
		ItemStack is = null;
		int size = 64;
		for(ItemStack temp : cie.getInventory().getMatrix()){
			if(temp!=null && temp.getType()!=Material.AIR)
			{
				if(temp.getType() == Material.WRITTEN_BOOK){
					is = temp;
				}
				else
				{
					// size ends as the smallest non-book stack, capped at 64, i.e. how many crafts
					// the ingredients allow.
					size = Math.min(size, temp.getAmount());
				}
			}
		}
		if(is == null)return;
		is = is.clone();
		if(!canCopy((Player)cie.getWhoClicked(), is)){
			cie.setCancelled(true);
			return;
		}
		// On a normal click one copy is made; size drops to 0 below, so the loop leaves other
		// ingredients to the normal consumption and adds one to the book slot so the original
		// survives that consumption.
		if(!cie.isShiftClick()){
			is.setAmount(1);
			size = 1;
		}
		else
		{
			// Shift-click trace: book amount 1 and smallest ingredient 5 give num 6; with six
			// empty slots six clones are added, size becomes 5, then 4 after the decrement, and
			// each grid stack loses 4 or is cleared if it has 4 or fewer.
			int num = is.getAmount() + size, i = 0;
			for(int pos = cie.getWhoClicked().getInventory().firstEmpty();pos != -1 && i < num;pos = cie.getWhoClicked().getInventory().firstEmpty(), i++)cie.getWhoClicked().getInventory().addItem(is.clone());
			size = Math.max(1, i - is.getAmount());
		}
		ItemStack[] items = cie.getInventory().getMatrix();
		size-=1;
		for(int i = 0; i < items.length; i ++){
			if(items[i]!=null&&items[i].getType()!=Material.AIR){
				 if(items[i].getType() == Material.WRITTEN_BOOK&&!cie.isShiftClick())
					 items[i].setAmount(items[i].getAmount()+1);
				 else
					 if(items[i].getAmount() > size){
						 items[i].setAmount(items[i].getAmount() - size);
					 }
					 else{
						 items[i] = new ItemStack(Material.AIR);
					 }
			}
		}
		cie.getInventory().setMatrix(items);
		cie.getInventory().setResult(is);
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPreShopBuy(PreTransactionEvent ev){
		if(!getConfig().getBoolean("ChestShopInterface", true))return;
		if(ev.getTransactionType() == TransactionType.SELL)return;
		if(!ev.getSign().getLine(3).equalsIgnoreCase("Written Book"))return;
		int clean = 0;
		int req = Integer.parseInt(ev.getSign().getLine(1));
		// One empty buyer slot is required per copy.
		for(ItemStack is : ev.getClientInventory().getContents()){
			if(is == null || is.getType() == Material.AIR)clean++;
		}
		if(clean < req){
			ev.setCancelled(TransactionOutcome.NOT_ENOUGH_SPACE_IN_INVENTORY);
			return;
		}
		HashMap<Integer, ? extends ItemStack> stuff = ev.getOwnerInventory().all(Material.WRITTEN_BOOK);
		// With no or several written book stacks in the chest, the purchase is left to ChestShop
		// unchanged.
		if(stuff.size() != 1)return;
		ItemStack book = (ItemStack) stuff.values().toArray()[0];
		if(!canCopy(ev.getOwner(), book)){
			ev.setCancelled(TransactionOutcome.INVALID_SHOP);
			return;
		}
		int quantity=0;
		stuff = ev.getOwnerInventory().all(Material.BOOK_AND_QUILL);
		for(ItemStack is : stuff.values())quantity+=is.getAmount();
		// When books and quills fall short, the rest must come from equal counts of books,
		// feathers and black ink sacks, so the limit is the smallest of the three.
		if(quantity < req){
			int q1 = 0, q2 = 0, q3 = 0;
			
			stuff = ev.getOwnerInventory().all(Material.BOOK);
			for(ItemStack is : stuff.values())q1+=is.getAmount();
			
			stuff = ev.getOwnerInventory().all(Material.FEATHER);
			for(ItemStack is : stuff.values())q3+=is.getAmount();
			
			stuff = ev.getOwnerInventory().all(Material.INK_SACK);
			for(ItemStack is : stuff.values())
				if(is.getData().getData() == 0)
					q2 +=is.getAmount();
			
			if(quantity + Math.min(q1, Math.min(q2, q3)) < req){
				ev.setCancelled(TransactionOutcome.NOT_ENOUGH_STOCK_IN_CHEST);
				return;
			}
			// All books and quills go, since together they were fewer than req.
			ev.getOwnerInventory().remove(Material.BOOK_AND_QUILL);
			q1 = req - quantity;
			ev.getOwnerInventory().removeItem(new ItemStack(Material.BOOK, q1), new ItemStack(Material.FEATHER, q1));
			// Take the remaining ink sacks from black dye stacks only
			for(ItemStack is : stuff.values())
				if(is.getData().getData() == 0){
					// Takes up to q1 from this stack and carries the rest on; e.g. stack 3, q1 5
					// gives q2 2, the stack set to 0, and 2 left for later stacks.
					q2 = Math.max(0, q1 - is.getAmount());
					is.setAmount(is.getAmount() - q1 + q2);
					q1 = q2;
				}
		}
		else {
			ev.getOwnerInventory().removeItem(new ItemStack(Material.BOOK_AND_QUILL, req));
		}
		// Hands the count of books and quills taken to the MONITOR handler for a refund.
		quants.put(ev, Math.min(quantity, req));
		// The chest's master stack becomes req+1, the original plus req copies, and a req-sized
		// clone is offered as the stock.
		book.setAmount(req+1);
		book = book.clone();
		book.setAmount(req);
		ev.setStock(book);
		ev.setCancelled(TransactionOutcome.TRANSACTION_SUCCESFUL);
	}
	@EventHandler(priority = EventPriority.MONITOR)
	public void onShopBuy(PreTransactionEvent ev){
		// Refunds only once an outcome has been set on the event.
		if(!ev.isCancelled()){quants.remove(ev);return;}
		if(!getConfig().getBoolean("ChestShopInterface", true))return;
		if(ev.getTransactionType() == TransactionType.SELL)return;
		if(!ev.getSign().getLine(3).equalsIgnoreCase("Written Book"))return;
		HashMap<Integer, ? extends ItemStack> stuff = ev.getOwnerInventory().all(Material.WRITTEN_BOOK);
		if(stuff.size() != 1)return;
		ItemStack book = (ItemStack) stuff.values().toArray()[0];
		// quant is the number of copies still above the single master book, each of which is
		// refunded in materials.
		int quant = book.getAmount() - 1;
		Integer booksAndQuills = quants.get(ev);
		quants.remove(ev);
		book.setAmount(1);
		// Books and quills recorded at LOWEST are refunded first; e.g. quant 3 with 1 recorded
		// returns 1 book and quill plus 2 each of book, ink sack and feather.
		if(booksAndQuills!=null && booksAndQuills > 0){
			ev.getOwnerInventory().addItem(new ItemStack(Material.BOOK_AND_QUILL, booksAndQuills));
			quant-=booksAndQuills;
		}
		if(quant == 0)return;
		ev.getOwnerInventory().addItem(new ItemStack(Material.BOOK, quant), new ItemStack(Material.INK_SACK, quant), new ItemStack(Material.FEATHER, quant));
	}
	boolean canCopy(OfflinePlayer p, ItemStack is){
		// The cast to Player is only reached for online players; otherwise the name must equal the
		// book's author, and a book with no author gives false.
		if (p.isOnline() && ((Player)p).hasPermission("pp.copyothers")) {
			return true;
		} else if (p.getName().equals(((BookMeta) is.getItemMeta())
				.getAuthor())) {
			return true;
		}
		return false;
	}
}
