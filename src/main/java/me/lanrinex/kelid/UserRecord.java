/*
 * Holds one user row; strings start empty to satisfy not-null columns.
 */
package me.lanrinex.kelid;

public final class UserRecord {
	public String mobile;
	public String email;
	public String name;
	public int kindex;

	public UserRecord() {
		this.mobile = "";
		this.email = "";
		this.name = "";
	}
}
