/*
 * Exposes a single permission name as a compile-time string constant.
 */
package com.lorvanix.pockxy.sm.gp;

public final class Manifest {
	public static final class permission {
		public static final String gp = "getui.permission.GetuiService.com.lorvanix.pockxy.sm.gp";
	}
}
