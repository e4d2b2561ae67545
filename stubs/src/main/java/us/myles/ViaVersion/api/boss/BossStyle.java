// Stand-in for ViaVersion's boss bar styles (us.myles.ViaVersion.api.boss.BossStyle): the one MiniAnni uses.
package us.myles.ViaVersion.api.boss;

public enum BossStyle {
	SOLID
}
