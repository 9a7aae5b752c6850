// Stand-in for Bukkit's ItemStack: a material and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

	final Material type;
	int amount;

	public ItemStack(Material type){
		this(type, 1);
	}

	public ItemStack(Material type, int amount){
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack stack){
		this(stack.type, stack.amount);
	}

	public int getAmount(){
		return amount;
	}

	/**
	 * Material only; Bukkit's also compares durability and meta.
	 */
	public boolean isSimilar(ItemStack stack){
		return stack != null && stack.type == type;
	}

	@Override
	public String toString(){
		return type + " x" + amount;
	}
}
