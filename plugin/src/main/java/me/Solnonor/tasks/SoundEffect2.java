package me.Solnonor.tasks;

import me.Solnonor.MiniAnni;

/**
 * The sounds the plug-in plays, each under its name for 1.8, for 1.9 to 1.12 and for 1.13 and
 * above.
 */
public enum SoundEffect2 {
	ANVIL_LAND("random.anvil_land", "block.anvil.land", "block.anvil.land"),
	ANVIL_USE("random.anvil_use", "block.anvil.use", "block.anvil.use"),
	BLAZE_HIT("mob.blaze.hit", "entity.blaze.hurt", "entity.blaze.hurt"),
	EXPLODE("random.explode", "entity.generic.explode", "entity.generic.explode"),
	LEVEL_UP("random.levelup", "entity.player.levelup", "entity.player.levelup"),
	NOTE_PLING("note.pling", "block.note.pling", "block.note_block.pling"),
	ORB_PICKUP("random.orb", "entity.experience_orb.pickup", "entity.experience_orb.pickup");

	private final String legacyName;
	private final String name;
	private final String newName;

	SoundEffect2(String legacyName, String name, String newName) {
		this.legacyName = legacyName;
		this.name = name;
		this.newName = newName;
	}

	/** The name the running server knows. */
	public String getSoundName() {
		int version = MiniAnni.getInstance().getVersion();
		return version < 9 ? legacyName : version < 13 ? name : newName;
	}
}
