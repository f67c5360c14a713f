/*
 * Holds the signed-in user's id, named emailid, and it never changes.
 */
package com.et.wealth.model;

public class User {
	private final String emailid;

	public User(String emailid) {
		this.emailid = emailid;
	}

	public String getEmailid() {
		return emailid;
	}
}
