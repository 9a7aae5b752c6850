// Stand-in for Bukkit's player inventory: 36 slots, null where empty, stacks of at most 64.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {

	private final ItemStack[] slots = new ItemStack[36];

	public Iterator<ItemStack> iterator(){
		return Arrays.asList(slots).iterator();
	}

	public boolean containsAtLeast(ItemStack item, int amount){
		int found = 0;
		for (ItemStack slot : slots){
			if (item.isSimilar(slot))
				found += slot.amount;
		}
		return found >= amount;
	}

	public int firstEmpty(){
		return Arrays.asList(slots).indexOf(null);
	}

	public void removeItem(ItemStack... items){
		for (ItemStack item : items){
			int left = item.amount;
			for (int i = 0; i < slots.length && left > 0; i++){
				if (item.isSimilar(slots[i])){
					int taken = Math.min(left, slots[i].amount);
					left -= taken;
					slots[i].amount -= taken;
					if (slots[i].amount == 0)
						slots[i] = null;
				}
			}
		}
	}

	/**
	 * Fills the stacks of the same material first, then the empty slots; what does not fit is lost.
	 */
	public void addItem(ItemStack... items){
		// Bukkit's addItem returns what did not fit; this one returns nothing.
		for (ItemStack item : items){
			int left = item.amount;
			for (boolean stacking : new boolean[]{true, false}){
				for (int i = 0; i < slots.length && left > 0; i++){
					if (stacking ? item.isSimilar(slots[i]) : slots[i] == null){
						if (slots[i] == null)
							slots[i] = new ItemStack(item.type, 0);
						int put = Math.min(left, 64 - slots[i].amount);
						slots[i].amount += put;
						left -= put;
					}
				}
			}
		}
	}
}
