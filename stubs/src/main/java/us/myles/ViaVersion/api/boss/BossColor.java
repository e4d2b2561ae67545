// Stand-in for ViaVersion's boss bar colours (us.myles.ViaVersion.api.boss.BossColor): the one MiniAnni uses.
package us.myles.ViaVersion.api.boss;

public enum BossColor {
	PINK
}
