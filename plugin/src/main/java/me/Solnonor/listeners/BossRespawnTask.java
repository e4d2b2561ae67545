/*
 * Runs after a player kills a boss: it creates a new boss for the arena, announces the respawn and
 * spawns the boss. The plugin is reached through the listener's package-visible field.
 */
package me.Solnonor.listeners;

import me.Solnonor.game.Arena;

final class BossRespawnTask implements Runnable {

    private final Arena arena;
    private BossListener listener;

    BossRespawnTask(BossListener listener, Arena arena) {
        this.listener = listener;
        this.arena = arena;
    }

    @Override
    public final void run() {
        Arena newArena = this.listener.plugin.getBossManager().createBoss(this.arena);
        this.listener.plugin.getBossAnnouncer().announceRespawn(this.arena);
        this.listener.plugin.getBossManager().spawnBoss(newArena);
    }

}
