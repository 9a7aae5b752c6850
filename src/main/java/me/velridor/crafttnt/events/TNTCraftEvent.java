/*
 * Bukkit event that carries a player, three Integer counts (total, withoutSand, withSand), a cost
 * and an item, where the item is the only value listeners can change after construction.
 */
package me.velridor.crafttnt.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class TNTCraftEvent extends Event {

    private Player player;
    /**
     * The Integer fields are boxed and may hold null, so a caller that unboxes a getter's result
     * into an int would throw.
     */
    private Integer total;
    private Integer withoutSand;
    private Integer withSand;
    private double cost;
    private ItemStack item;
    /**
     * Static so that every instance reports the same list of registered listeners.
     */
    private static final HandlerList handlers = new HandlerList();

    public TNTCraftEvent(Player player, Integer total, Integer withoutSand, Integer withSand, double cost, ItemStack item) {
        this.player = player;
        this.total = total;
        this.withoutSand = withoutSand;
        this.withSand = withSand;
        this.cost = cost;
        this.item = item;
    }

    // Getters

    public Player getPlayer() {
        return player;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getWithoutSand() {
        return withoutSand;
    }

    public Integer getWithSand() {
        return withSand;
    }

    public ItemStack getItem() {
        return item;
    }

    public double getCost() {
        return cost;
    }

    // Setters

    public void setItem(ItemStack newItem) {
        // No check on newItem, so null is stored as given.
        this.item = newItem;
    }

    // HandlerList

    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit's event system requires this static method to find the event's listeners.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

}
